import javax.microedition.lcdui.Font;

/**
 * The one font the game writes with, the small system font.
 */
public final class Fonts {

    public static final Fonts defaultFont = new Fonts();

    final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public int charWidth() {
        return font.charWidth('0');
    }

    public int lineHeight() {
        return font.getHeight();
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }
}
