/*
 * Reads a whole stream into bytes and leaves the stream open for the caller to close.
 */
package streams;

import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {
    private StreamUtils() {
    }

    /** Reads the stream to its end. */
    public static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
