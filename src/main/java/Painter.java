import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static drawing on a Graphics. Colours are 0xRRGGBB and anchors are MIDP's (0 is top-left).
 * Text breaks lines at '|' and wraps words at the given width.
 */
public final class Painter {

    public static int lineSpacing = Fonts.defaultFont.lineHeight() + 1;

    public static void fillRect(Graphics g, int x, int y, int width, int height, int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public static void fillBackground(Graphics g, int color) {
        fillRect(g, 0, 0, GameCanvas.clipWidth, GameCanvas.clipHeight, color);
    }

    public static void fillRoundRect(Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight, int color) {
        g.setColor(color);
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int color) {
        g.setColor(color);
        g.drawLine(x1, y1, x2, y2);
    }

    public static void drawImage(Graphics g, int x, int y, Image image, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    public static void paint(Graphics g, int x, int y, Image image) {
        drawImage(g, x, y, image, 0);
    }

    public static void paint(Graphics g, int x, int y, Bitmap bitmap, int anchor) {
        drawImage(g, x, y, bitmap.image, anchor);
    }

    /**
     * Draws a rounded box of the given colour round the image, padded on each side, then the
     * image itself.
     */
    public static void drawBoxedImage(Graphics g, int x, int y, Image image, int anchor, int padLeft, int padRight,
            int padTop, int padBottom, int color, int arcWidth, int arcHeight) {
        int left = x;
        int top = y;
        if ((anchor & Graphics.HCENTER) != 0) {
            left -= image.getWidth() / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            left -= image.getWidth();
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            top -= image.getHeight() / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            top -= image.getHeight();
        }
        fillRoundRect(g, left - padLeft, top - padTop, image.getWidth() + padLeft + padRight,
                image.getHeight() + padTop + padBottom, arcWidth, arcHeight, color);
        drawImage(g, x, y, image, anchor);
    }

    public static void drawText(Graphics g, String text, int x, int y, int width, int color) {
        drawLines(g, text, x, y, width, color, Graphics.LEFT);
    }

    public static void drawCenteredText(Graphics g, String text, int x, int y, int width, int color) {
        drawLines(g, text, x, y, width, color, Graphics.HCENTER);
    }

    public static void drawRightText(Graphics g, String text, int x, int y, int width, int color) {
        drawLines(g, text, x, y, width, color, Graphics.RIGHT);
    }

    /**
     * One line centred on x, its top at y.
     */
    public static void drawLabel(Graphics g, String text, int x, int y, int anchor, int color) {
        g.setColor(color);
        g.setFont(Fonts.defaultFont.font);
        g.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
    }

    private static void drawLines(Graphics g, String text, int x, int y, int width, int color, int align) {
        Font font = Fonts.defaultFont.font;
        g.setColor(color);
        g.setFont(font);
        for (int start = 0; start <= text.length(); y += lineSpacing) {
            int end = text.indexOf('|', start);
            if (end < 0) {
                end = text.length();
            }
            // Cuts the line at the last space that lets it fit, or at the last character that
            // fits when a word alone is wider.
            int cut = end;
            while (cut > start + 1 && font.substringWidth(text, start, cut - start) > width) {
                int space = text.lastIndexOf(' ', cut - 1);
                cut = space > start ? space : cut - 1;
            }
            g.drawSubstring(text, start, cut - start, x, y, align | Graphics.TOP);
            if (cut == end) {
                start = end + 1;
            } else {
                start = text.charAt(cut) == ' ' ? cut + 1 : cut;
            }
        }
    }

    // The left soft key's label, "OK", at the bottom-left.
    public static void drawOkLabel(Graphics g, int color, boolean shown) {
        drawSoftKey(g, "OK", 2, Graphics.LEFT, color, shown);
    }

    // The right soft key's label, "BACK", at the bottom-right.
    public static void drawBackLabel(Graphics g, int color, boolean shown) {
        drawSoftKey(g, "BACK", GameCanvas.clipWidth - 2, Graphics.RIGHT, color, shown);
    }

    private static void drawSoftKey(Graphics g, String label, int x, int anchor, int color, boolean shown) {
        if (shown) {
            g.setColor(color);
            g.setFont(Fonts.defaultFont.font);
            g.drawString(label, x, GameCanvas.clipHeight - 2, anchor | Graphics.BOTTOM);
        }
    }
}
