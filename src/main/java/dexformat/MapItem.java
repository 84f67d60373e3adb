/*
 * Points at one map_list entry by its byte offset in a DexFile and reads nothing itself.
 */
package dexformat;

import app.core.DexFile;

/** A 12-byte map_list entry at offset: type, unused, size, then section offset at +8. */
public final class MapItem {
    public final DexFile dexFile;
    public final int offset;

    public MapItem(DexFile dexFile, int offset) {
        this.dexFile = dexFile;
        this.offset = offset;
    }
}
