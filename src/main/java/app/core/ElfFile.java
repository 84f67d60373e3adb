/*
 * Wraps ELF bytes in a ByteBuffer whose byte order comes from the header and reads fixed-width
 * fields at absolute offsets. sections builds the section-header list over it.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An ELF image. elfClass is 0 for the 32-bit layout and 1 for the 64-bit one; reads follow the
 * byte order the header names.
 */
public final class ElfFile {
    public final byte[] bytes;
    public final int elfClass;
    private final ByteBuffer data;

    public ElfFile(byte[] bytes) {
        this.bytes = bytes;
        // Byte 4 (EI_CLASS) equal to 1 marks the 32-bit layout; any other value is read as 64-bit.
        this.elfClass = bytes[4] == 1 ? 0 : 1;
        // Byte 5 (EI_DATA) equal to 2 selects big-endian; any other value selects little-endian.
        this.data = ByteBuffer.wrap(bytes).order(bytes[5] == 2 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    }

    public int readUshort(int offset) {
        return this.data.getShort(offset) & 0xffff;
    }

    public int readInt(int offset) {
        return this.data.getInt(offset);
    }

    /** An 8-byte field, cut to an int. */
    public int readLongAsInt(int offset) {
        // The high 32 bits are dropped, so 0x1_0000_0010 reads as 0x10.
        return (int) this.data.getLong(offset);
    }

    public SectionList sections() {
        return new SectionList(this);
    }
}
