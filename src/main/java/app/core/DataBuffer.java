/*
 * Reads unsigned little-endian values from a byte array shifted by baseOffset, building each wider
 * value from two narrower ones. An offset outside the array throws ArrayIndexOutOfBoundsException.
 */
package app.core;

/**
 * Little-endian reads from a byte array. Every offset is counted from baseOffset.
 */
public class DataBuffer {
    public final byte[] buf;
    public final int baseOffset;

    public DataBuffer(byte[] buf, int baseOffset) {
        this.buf = buf;
        this.baseOffset = baseOffset;
    }

    public final int readUbyte(int offset) {
        return this.buf[this.baseOffset + offset] & 0xff;
    }

    public final int readUshort(int offset) {
        // For example, bytes 0x34 0x12 give 0x1234.
        return readUbyte(offset) | (readUbyte(offset + 1) << 8);
    }

    public final int readInt(int offset) {
        // All 32 bits are kept, so values of 2^31 or more come back negative.
        return readUshort(offset) | (readUshort(offset + 2) << 16);
    }
}
