/*
 * Checks SymbolTable against two tiny gcc-built shared libraries, one 32-bit and one 64-bit. Each
 * test finds the SHT_SYMTAB section and builds a SymbolTable from it, then compares entry size,
 * offset, count and symbol names with that section's own header. A failure path patches one 32-bit
 * field of that section header in the loaded bytes and expects a FormatException with a fixed
 * message.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import errors.FormatException;

/** lib32.so and lib64.so: gcc -m32/-m64 -shared -nostdlib of "int answer(void){return 42;} int counter;". */
public class SymbolTableTest {
    /**
     * A missing resource makes getResourceAsStream return null, so the test then fails with
     * NullPointerException at readAllBytes.
     */
    static byte[] load(String name) throws Exception {
        try (InputStream in = SymbolTableTest.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    /** The SHT_SYMTAB section. */
    static ElfSection symtab(ElfFile elf) {
        for (Object item : elf.sections()) {
            ElfSection section = (ElfSection) item;
            // sh_type sits 4 bytes into a section header in both ELF classes, so the same offset
            // works for lib32 and lib64.
            if (elf.readInt(section.headerOffset + 4) == 2) {
                return section;
            }
        }
        throw new AssertionError();
    }

    static void readsSymbolsAndNames(String file, int entrySize) throws Exception {
        ElfFile elf = new ElfFile(load(file));
        ElfSection section = symtab(elf);
        SymbolTable table = new SymbolTable(elf, section);
        assertEquals(entrySize, table.symbolEntrySize);
        assertEquals(section.dataOffset(), table.symbolTableOffset);
        assertEquals(section.dataSize() / entrySize, table.symbolCount);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < table.symbolCount; i++) {
            // Elf32_Sym is 16 bytes and Elf64_Sym is 24, and st_name is the first word of each, so
            // reading an int at each entry start gives the string table offset of its name.
            names.add(table.stringTable.getString(elf.readInt(table.symbolTableOffset + i * entrySize)));
        }
        assertEquals(true, names.contains("answer") && names.contains("counter"));
    }

    @Test
    public void readsSymbolTableAndItsStringTable() throws Exception {
        readsSymbolsAndNames("lib32.so", 16);
        readsSymbolsAndNames("lib64.so", 24);
    }

    static String failure(String file, int headerField, int value) throws Exception {
        byte[] bytes = load(file);
        ElfFile elf = new ElfFile(bytes);
        ElfSection section = symtab(elf);
        // Offsets follow the ELF section header layouts: 24 and 40 are sh_link in 32- and 64-bit
        // headers, and 20 and 32 are sh_size, of which only the low 4 bytes are overwritten in the
        // 64-bit case.
        java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(section.headerOffset + headerField, value);
        try {
            new SymbolTable(elf, section);
            throw new AssertionError();
        } catch (FormatException e) {
            return e.getMessage();
        }
    }

    @Test
    public void badLinkAndOverrunThrow() throws Exception {
        assertEquals("String table section index is invalid", failure("lib32.so", 24, 99));
        assertEquals("String table section index is invalid", failure("lib64.so", 40, -1));
        assertEquals("Symbol table extends past end of file", failure("lib32.so", 20, 0x10000));
        assertEquals("Symbol table extends past end of file", failure("lib64.so", 32, 0x10000));
    }
}
