/*
 * Presents an ELF file's section header table as a read-only list. Its offset, entry size and
 * entry count are read from the ELF header once, in the constructor.
 */
package app.core;

import java.util.AbstractList;
import java.util.Objects;

/**
 * The section header table, at e_shoff with e_shnum entries of e_shentsize bytes.
 */
public final class SectionList extends AbstractList {
    public final ElfFile elfFile;
    public final int offset;
    public final int entrySize;
    public final int count;

    public SectionList(ElfFile elfFile) {
        this.elfFile = elfFile;
        // elfClass 0 selects the 32-bit header layout, with a 4-byte e_shoff at 0x20. Any other
        // value selects the 64-bit layout, with an 8-byte e_shoff at 0x28 and the size fields at
        // 0x3a and 0x3c.
        if (elfFile.elfClass == 0) {
            this.offset = elfFile.readInt(0x20);
            this.entrySize = elfFile.readUshort(0x2e);
            this.count = elfFile.readUshort(0x30);
        } else {
            this.offset = elfFile.readLongAsInt(0x28);
            this.entrySize = elfFile.readUshort(0x3a);
            this.count = elfFile.readUshort(0x3c);
        }
    }

    /** Throws IndexOutOfBoundsException for an index outside the table. */
    @Override
    public Object get(int index) {
        Objects.checkIndex(index, this.count);
        // Entry i starts at offset + i*entrySize: with offset 0x1000 and entrySize 40, entry 3 is
        // at 0x1078.
        return new ElfSection(this.elfFile, this.offset + index * this.entrySize);
    }

    @Override
    public int size() {
        return this.count;
    }
}
