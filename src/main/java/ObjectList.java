/**
 * Growable list of objects backed by an array that doubles when only one free slot remains. add
 * appends at size, get reads the array without checking size, and clear swaps in a fresh one-slot
 * array.
 */
public final class ObjectList
{

    public ObjectList()
    {
        size = 0;
        items = new Object[1];
    }

    public final void add(Object item)
    {
        if(size >= items.length - 1)
        {
            Object old[] = items;
            items = new Object[items.length * 2];
            System.arraycopy(old, 0, items, 0, old.length);
        }
        items[size++] = item;
    }

    public final Object get(int index)
    {
        return items[index];
    }

    public final void clear()
    {
        size = 0;
        items = null;
        items = new Object[1];
    }

    public final int size()
    {
        return size;
    }

    Object items[];
    int size;
}
