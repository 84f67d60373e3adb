/*
 * Reads NUL-terminated UTF-8 strings out of an ELF string table section, given an offset relative
 * to the section's data.
 */
package app.core;

import java.nio.charset.StandardCharsets;

/** A string table section: NUL-terminated strings addressed by their offset in it. */
public final class StringTable {
    public final ElfFile elfFile;
    public final ElfSection section;

    public StringTable(ElfFile elfFile, ElfSection section) {
        this.elfFile = elfFile;
        this.section = section;
    }

    public String getString(int offset) {
        byte[] bytes = this.elfFile.bytes;
        int start = this.section.dataOffset() + offset;
        int end = start;
        // Scans forward to the first 0 byte. A string with no terminator runs off the array and
        // throws ArrayIndexOutOfBoundsException.
        while (bytes[end] != 0) {
            end++;
        }
        return new String(bytes, start, end - start, StandardCharsets.UTF_8);
    }
}
