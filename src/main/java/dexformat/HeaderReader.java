package dexformat;

public final class HeaderReader {
    private HeaderReader() {
    }

    /**
     * The version in a "dex\n" magic, such as 35 for "dex\n035\0"; -1 when the magic is not there.
     */
    public static int readVersion(int offset, byte[] bytes) {
        if (bytes.length < offset + 8 || bytes[offset] != 'd' || bytes[offset + 1] != 'e'
                || bytes[offset + 2] != 'x' || bytes[offset + 3] != '\n' || bytes[offset + 7] != 0) {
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
