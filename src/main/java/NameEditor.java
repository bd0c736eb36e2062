import javax.microedition.lcdui.Canvas;

/**
 * The name entry's editor: up to 12 letters and digits and a cursor from 0 to the name's length.
 */
public final class NameEditor {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private final StringBuffer name = new StringBuffer();
    private int cursor;

    public String getName() {
        return name.toString();
    }

    public int getCursor() {
        return cursor;
    }

    /**
     * UP/DOWN turn the character at the cursor through A-Z then 0-9, and at the end of the name
     * they add one; LEFT/RIGHT move the cursor; '*' deletes the character at the cursor.
     */
    public void edit(int gameAction, int keyCode) {
        if (gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
            int step = gameAction == Canvas.UP ? 1 : -1;
            boolean atEnd = cursor == name.length();
            // At the end UP starts from A and DOWN from 9.
            int index = atEnd ? (step > 0 ? -1 : CHARS.length()) : CHARS.indexOf(name.charAt(cursor));
            char turned = CHARS.charAt((index + step + CHARS.length()) % CHARS.length());
            if (!atEnd) {
                name.setCharAt(cursor, turned);
            } else if (cursor < 12) {
                name.append(turned);
            }
        } else if (gameAction == Canvas.LEFT && cursor > 0) {
            cursor--;
        } else if (gameAction == Canvas.RIGHT && cursor < name.length()) {
            cursor++;
        } else if (keyCode == Canvas.KEY_STAR && cursor < name.length()) {
            name.deleteCharAt(cursor);
        }
    }
}
