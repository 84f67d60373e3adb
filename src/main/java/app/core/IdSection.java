/*
 * Turns string_ids and type_ids entries into Java strings. A type index is first mapped to the
 * string index of its descriptor. The string_id entry then gives the data offset, where a ULEB128
 * UTF-16 length comes before the MUTF-8 bytes that Utf8Utils decodes.
 */
package app.core;

import com.android.tools.smali.util.Utf8Utils;

import cursor.ReadCursor;

/**
 * Kind 0 is the string ids, kind 1 the type ids, whose entries name a string.
 */
public final class IdSection {
    public final DexFile dexFile;
    public final int kind;

    public IdSection(DexFile dexFile, int kind) {
        this.dexFile = dexFile;
        this.kind = kind;
    }

    /** The string of id index, or null for index -1, which names nothing. */
    public String getString(int index) {
        if (index == -1) {
            return null;
        }
        DexFile dexFile = this.dexFile;
        if (this.kind == 1) {
            // Each type_id entry is 4 bytes, so type 3 reads typeIdsOffset + 12.
            index = dexFile.headerBuffer.readInt(dexFile.typeIdsOffset + index * 4);
        }
        int dataOffset = dexFile.headerBuffer.readInt(dexFile.stringIdsOffset + index * 4);
        ReadCursor reader = new ReadCursor(dexFile.dataBuffer, dataOffset, 3);
        // The length counts UTF-16 units, not bytes, and the decoder stops by that count.
        int utf16Length = reader.readUleb(false);
        return Utf8Utils.utf8BytesWithUtf16LengthToString(dexFile.dataBuffer.buf,
                dexFile.dataBuffer.baseOffset + reader.position, utf16Length);
    }
}
