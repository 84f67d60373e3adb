/*
 * Keeps offsets for only some entry ids, each stored packed together with its id.
 */
package chunk;

import app.tree.PackedWriter;

/**
 * Sparse offsets: each entry packs the entry id (low 16 bits) and its offset / 4 (high 16).
 */
public final class SparseIndexMap extends IndexMap {
    public SparseIndexMap() {
        super(new PackedWriter(0, 2));
    }

    /**
     * Gives the packed value as stored: 0x00200005 means id 5 at offset 0x20 * 4 = 128.
     */
    public int lookup(int index) {
        return table.getEntry(index);
    }
}
