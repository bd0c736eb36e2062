/*
 * Reads one frame from a byte range or a stream: two big-endian signed shorts give its drawing
 * offset, then the rest of the stream is decoded into image, whose size is copied into width and
 * height.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * One frame of a frame pack: a short offsetX, a short offsetY, then a PNG.
 */
public final class Bitmap {

    public Image image;
    public int width;
    public int height;
    private int offsetX;
    private int offsetY;

    public Bitmap(byte[] data, int off, int len) {
        this(new ByteArrayInputStream(data, off, len));
    }

    public Bitmap(InputStream stream) {
        DataInputStream in = new DataInputStream(stream);
        try {
            offsetX = in.readShort();
            offsetY = in.readShort();
            image = Image.createImage(in);
        } catch (IOException ex) {
            // A read failure becomes an unchecked exception, so a bad frame stops construction
            // without a throws clause.
            throw new IllegalArgumentException(ex.toString());
        }
        width = image.getWidth();
        height = image.getHeight();
    }

    public int offsetX() {
        return offsetX;
    }

    public int offsetY() {
        return offsetY;
    }
}
