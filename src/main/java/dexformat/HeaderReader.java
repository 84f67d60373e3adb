package dexformat;

public final class HeaderReader {
    private HeaderReader() {
    }

    /**
     * The version in a "dex\n" magic, such as 35 for "dex\n035\0"; -1 when the magic is not there.
     */
    public static int readVersion(int offset, byte[] bytes) {
        return readVersion(offset, bytes, "dex\n");
    }

    /**
     * The three-digit version after a four-byte magic, ended by 0; -1 when the magic is not there.
     */
    public static int readVersion(int offset, byte[] bytes, String magic) {
        if (bytes.length < offset + 8 || bytes[offset + 7] != 0) {
            return -1;
        }
        for (int i = 0; i < 4; i++) {
            if (bytes[offset + i] != magic.charAt(i)) {
                return -1;
            }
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
