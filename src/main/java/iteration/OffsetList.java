/*
 * Presents the map list as a random-access list of entry positions.
 */
package iteration;

import java.util.AbstractList;

import app.core.DexFile;
import dexformat.MapItem;

/** The items of the map list, which follow its count at mapOffset. */
public final class OffsetList extends AbstractList {
    public final DexFile dexFile;
    public final int count;

    /** The caller passes 1 as the last argument; the list does not depend on it. */
    public OffsetList(DexFile dexFile, int count, int kind) {
        this.dexFile = dexFile;
        this.count = count;
    }

    @Override
    public Object get(int index) {
        // The + 4 skips the 4-byte count and each entry is 12 bytes, so index 2 starts at
        // mapOffset + 28. A new MapItem is made on each call.
        return new MapItem(this.dexFile, this.dexFile.mapOffset + 4 + index * 12);
    }

    @Override
    public int size() {
        return this.count;
    }
}
