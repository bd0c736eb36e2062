/*
 * Static helpers for the game: rectangle filling, unpacking of 16-bit values and bit fields, a
 * seeded random source, and loaders for PNG images and indexed archives read as resources.
 * initRandom must run first, since random starts null. Both archive loaders read the same layout:
 * a record count and an array size as shorts, then records made of an index byte, a short length
 * and that many bytes. Both swallow read errors and return whatever they filled.
 */
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

final public class GameUtil implements Config {

    public static Random random;
    public static StringBuffer pathBuffer = new StringBuffer();
    public static Image lastImage;

    public static void setRect(int[] rect, int x1, int y1, int x2, int y2) {
        rect[0] = x1;
        rect[1] = y1;
        rect[2] = x2;
        rect[3] = y2;
    }

    /**
     * Reads big-endian unsigned pairs, so index counts pairs of bytes: bytes 0x01, 0x02 at index 0
     * give 258.
     */
    public static int readShortAt(byte[] data, int index) {
        return (data[index * 2] & 0xff) << 8 | data[index * 2 + 1] & 0xff;
    }

    /**
     * Returns bits 3 to 6, so 93 (binary 1011101) gives 11, while getLowBits gives its bottom
     * three bits, 5.
     */
    public static int getFlags(int value) {
        return value >> 3 & 0xf;
    }

    public static int getLowBits(int value) {
        return value & 7;
    }

    /**
     * Both bounds are exclusive: center 10 with radius 3 passes only 8 to 12.
     */
    public static boolean isWithin(int center, int value, int radius) {
        if (center - radius < value && value < center + radius) {
            return true;
        }
        return false;
    }

    public static void initRandom() {
        random = new Random(System.currentTimeMillis());
    }

    /**
     * Needs initRandom first. It scales the top 16 bits of nextInt by bound/65536, so a positive
     * bound gives 0 to bound - 1.
     */
    public static int randomBelow(int bound) {
        return (int) ((long) (random.nextInt() >>> 16 & 0xffff) * bound >> 16);
    }

    /**
     * An empty or reversed range returns 0, not low; low 3 and high 8 give 3 to 7.
     */
    public static int randomRange(int low, int high) {
        int span;
        if ((span = high - low) > 0) {
            return randomBelow(span) + low;
        }
        return 0;
    }

    /**
     * The destination comes first, the reverse of System.arraycopy's argument order.
     */
    public static void copyArray(Object dest, int destPos, Object src, int srcPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    /**
     * On failure the error is printed, and the previous lastImage, or null before any load, is
     * returned.
     */
    public static Image loadImage(String name) {
        try {
            pathBuffer.setLength(0);
            pathBuffer.append("/image/").append(name).append(".png");
            lastImage = Image.createImage(pathBuffer.toString());
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("@ png file Loading error [").append(pathBuffer.toString()).append("] : ").append(ex).toString());
        }
        return lastImage;
    }

    public static Bitmap loadFrameData(String name) {
        return new Bitmap(Nom2.instance.getClass().getResourceAsStream(new StringBuffer().append("/image/").append(name).append(".idx").toString()));
    }

    /**
     * A null frames array is sized from the header, and a given one that is too short yields null.
     * wanted must follow record order, as only wanted[matchIdx] is compared: {2, 5} loads records
     * 2 and 5, but {5, 2} loads only 5.
     */
    public static Bitmap[] loadFrames(String name, Bitmap[] frames, int[] wanted) {
        int matchIdx = 0;
        byte[] buf = new byte[1024];
        DataInputStream in = null;
        try {
            short count = (in = new DataInputStream(Nom2.instance.getClass().getResourceAsStream(new StringBuffer().append("/image/").append(name).toString()))).readShort();
            short size = in.readShort();
            if (frames == null) {
                frames = new Bitmap[size];
            } else if (size > frames.length) {
                return null;
            }
            for (int idx = 0; idx < count; idx++) {
                int total = 0;
                byte index = in.readByte();
                short len;
                // buf only grows and is reused, so each record is decoded from offset 0 for
                // exactly len bytes.
                if ((len = in.readShort()) > buf.length) {
                    buf = new byte[len];
                }
                // read can return fewer bytes than asked, so it repeats until the record's len
                // bytes are in buf.
                while ((total += in.read(buf, total, len - total)) < len) {
                }
                if (wanted == null) {
                    frames[index] = new Bitmap(buf, 0, len);
                } else if (matchIdx < wanted.length && index == wanted[matchIdx]) {
                    frames[index] = new Bitmap(buf, 0, len);
                    matchIdx++;
                }
            }
        } catch (Exception ex) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return frames;
    }

    /**
     * Uses the same layout and wanted rule as loadFrames, but name is a full resource path and
     * records decode to Image.
     */
    public static Image[] loadImages(String name, Image[] images, int[] wanted) {
        int matchIdx = 0;
        byte[] buf = new byte[1024];
        DataInputStream in = null;
        try {
            short count = (in = new DataInputStream(Nom2.instance.getClass().getResourceAsStream(name))).readShort();
            short size = in.readShort();
            if (images == null) {
                images = new Image[size];
            } else if (size > images.length) {
                return null;
            }
            for (int idx = 0; idx < count; idx++) {
                int total = 0;
                byte index = in.readByte();
                short len;
                if ((len = in.readShort()) > buf.length) {
                    buf = new byte[len];
                }
                while ((total += in.read(buf, total, len - total)) < len) {
                }
                if (wanted == null) {
                    images[index] = Image.createImage(buf, 0, len);
                } else if (matchIdx < wanted.length && index == wanted[matchIdx]) {
                    images[index] = Image.createImage(buf, 0, len);
                    matchIdx++;
                }
            }
        } catch (Exception ex) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return images;
    }
}
