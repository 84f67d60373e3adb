package app.tree;

public final class PackedWriter extends PackedTable {

    public PackedWriter(int numEntries, int entryBytes) {
        super(numEntries, entryBytes);
    }

    // The high 16 bits hold the offset in 4-byte units, the low 16 bits are kept
    @Override
    public final void setOffset(int index, int offset) {
        int packed;
        // -1 marks the whole entry as having no offset, including the low 16 bits.
        if (offset == -1) {
            packed = -1;
        } else {
            int length = getEntry(index) & 0xFFFF;
            // Offsets are truncated to a multiple of 4 below 0x10000. For example, 42 is stored as
            // word 10 and read back as 40.
            int wordOffset = (offset & 0xFFFF) / 4;
            packed = length | ((wordOffset & 0xFFFF) << 16);
        }
        setEntry(index, packed);
    }

    @Override
    public final int getOffset(int index) {
        int packed = getEntry(index);
        if (packed == -1) {
            return packed;
        }
        return ((packed >>> 16) & 0xFFFF) * 4;
    }
}
