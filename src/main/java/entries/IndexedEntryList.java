/*
 * List view over a table in the data buffer: start points at a 4-byte header, followed by 4-byte
 * offsets, and each element is wrapped in an ItemRef on read.
 */
package entries;

import app.core.DexFile;
import app.core.ItemRef;

public final class IndexedEntryList extends IndexList {
    public final int count;
    public final DexFile source;
    public final int start;

    public IndexedEntryList(DexFile dexFile, int i, int i2) {
        this.source = dexFile;
        this.start = i;
        this.count = i2;
    }

    @Override
    public final Object elementAt(int i) {
        // Element i sits past the 4-byte header: for start 100 and i 2 this reads the int at 100 +
        // 4 + 8 = 112.
        return new ItemRef(this.source, this.source.dataBuffer.readInt((i * 4) + this.start + 4));
    }

    @Override
    public final int size() {
        return this.count;
    }
}
