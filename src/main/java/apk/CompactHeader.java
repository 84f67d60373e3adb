package apk;

public final class CompactHeader {
    private CompactHeader() {
    }

    /**
     * The version in a compact dex "cdex" magic, such as 1 for "cdex001\0"; -1 when the magic is
     * not there.
     */
    public static int readVersion(int offset, byte[] bytes) {
        if (bytes.length < offset + 8 || bytes[offset] != 'c' || bytes[offset + 1] != 'd'
                || bytes[offset + 2] != 'e' || bytes[offset + 3] != 'x' || bytes[offset + 7] != 0) {
            return -1;
        }
        int version = 0;
        for (int i = offset + 4; i < offset + 7; i++) {
            if (bytes[i] < '0' || bytes[i] > '9') {
                return -1;
            }
            version = version * 10 + (bytes[i] - '0');
        }
        return version;
    }
}
