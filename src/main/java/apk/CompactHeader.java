/*
 * Reads the version number of a compact dex magic at a given offset, handing the work to
 * HeaderReader with the "cdex" prefix.
 */
package apk;

import dexformat.HeaderReader;

public final class CompactHeader {
    private CompactHeader() {
    }

    /**
     * The version in a compact dex "cdex" magic, such as 1 for "cdex001\0"; -1 when the magic is
     * not there.
     */
    public static int readVersion(int offset, byte[] bytes) {
        return HeaderReader.readVersion(offset, bytes, "cdex");
    }
}
