import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class Globals {

    public static final Random random = new Random();

    public static final class ResourceReader {

        /**
         * Returns the whole resource, read chunk bytes at a time, and throws when it is missing.
         */
        public static byte[] readResource(String path, int chunk) throws IOException {
            InputStream in = Globals.class.getResourceAsStream(path);
            if (in == null) {
                throw new IOException(new StringBuffer().append("no resource ").append(path).toString());
            }
            return readAll(in, chunk);
        }

        /**
         * Reads the stream to its end, chunk bytes at a time, and closes it.
         */
        public static byte[] readAll(InputStream in, int chunk) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[chunk];
            try {
                int count;
                while ((count = in.read(buf, 0, chunk)) != -1) {
                    out.write(buf, 0, count);
                }
            } finally {
                in.close();
            }
            return out.toByteArray();
        }
    }
}
