/**
 * A growable list. Items are only appended or the whole list is cleared.
 */
public final class ObjectList
{

    public ObjectList()
    {
        size = 0;
        obj = new Object[1];
    }

    public final void add(Object obj1)
    {
        // The array grows while one slot is still free, so the last slot always stays empty.
        // Capacity goes from 1 to 2 on the first add, then to 4 on the second.
        if(size >= obj.length - 1)
        {
            Object obj2[] = obj;
            obj = new Object[obj.length * 2];
            System.arraycopy(obj2, 0, obj, 0, obj2.length);
        }
        obj[size++] = obj1;
    }

    public final Object get(int i1)
    {
        // Valid indices are 0 to size-1.
        return obj[i1];
    }

    public final void clear()
    {
        size = 0;
        // The old array is dropped so that the items it held can be collected.
        obj = null;
        obj = new Object[1];
    }

    public final int size()
    {
        return size;
    }

    Object obj[];
    int size;
}
