/*
 * Reads one section header of an ElfFile. The file's class decides where the fields sit and how
 * wide they are: 4-byte fields in the 32-bit layout, and 8-byte fields cut to an int in the 64-bit
 * one.
 */
package app.core;

/**
 * One section header. sh_offset and sh_size sit at 16 and 20 in the 32-bit layout and at 24 and
 * 32 in the 64-bit one.
 */
public final class ElfSection {
    public final ElfFile elfFile;
    public final int elfClass;
    public final int headerOffset;

    public ElfSection(ElfFile elfFile, int headerOffset) {
        this.elfFile = elfFile;
        // The class is copied once at construction, so every read follows the layout the file's
        // header named.
        this.elfClass = elfFile.elfClass;
        this.headerOffset = headerOffset;
    }

    public int dataOffset() {
        return this.elfClass == 0 ? this.elfFile.readInt(this.headerOffset + 16) : this.elfFile.readLongAsInt(this.headerOffset + 24);
    }

    public int dataSize() {
        return this.elfClass == 0 ? this.elfFile.readInt(this.headerOffset + 20) : this.elfFile.readLongAsInt(this.headerOffset + 32);
    }
}
