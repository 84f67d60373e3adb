/*
 * Locates an ELF symbol table section and its linked string table within an ElfFile, recording
 * where the symbols start, how large each entry is and how many entries there are. Each
 * section-header field is read at a 32-bit or 64-bit position chosen by elfClass.
 */
package app.core;

public final class SymbolTable {
    public final ElfFile elfFile;
    public final StringTable stringTable;
    public final int symbolCount;
    public final int symbolEntrySize;
    public final int symbolTableOffset;

    public SymbolTable(ElfFile elfFile, ElfSection section) {
        this.elfFile = elfFile;
        try {
            SectionList sections = elfFile.sections();
            int stringTableIndex;
            // elfClass 0 is the 32-bit layout, anything else the 64-bit one
            switch (section.elfClass) {
                case 0:
                    // Positions 24 and 40 hold the linked section index (sh_link) in the 32-bit
                    // and 64-bit section headers. An IndexOutOfBoundsException from the lookup
                    // becomes a FormatException.
                    stringTableIndex = section.elfFile.readInt(section.headerOffset + 24);
                    break;
                default:
                    stringTableIndex = section.elfFile.readInt(section.headerOffset + 40);
                    break;
            }

            ElfSection stringSection = (ElfSection) sections.get(stringTableIndex);

            this.stringTable = new StringTable(elfFile, stringSection);
        } catch (IndexOutOfBoundsException unused) {
            throw new errors.FormatException("String table section index is invalid");
        }
        this.symbolTableOffset = section.dataOffset();
        int entSize;
        switch (section.elfClass) {
            case 0:
                // The entry size (sh_entsize) sits at 36 or 56; a zero value makes the division
                // below throw ArithmeticException.
                entSize = section.elfFile.readInt(section.headerOffset + 36);
                break;
            default:
                entSize = section.elfFile.readLongAsInt(section.headerOffset + 56);
                break;
        }
        this.symbolEntrySize = entSize;
        // Example: 480 data bytes with 24-byte entries give 20 symbols. The check below rejects
        // tables whose counted entries end beyond the file's bytes.
        this.symbolCount = section.dataSize() / this.symbolEntrySize;
        if (this.symbolCount * this.symbolEntrySize + this.symbolTableOffset > elfFile.bytes.length) {
            throw new errors.FormatException("Symbol table extends past end of file");
        }
    }
}
