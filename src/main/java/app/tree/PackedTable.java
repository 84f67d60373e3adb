/*
 * A Base byte array seen as a table of fixed-width integer entries. Entry count and byte positions
 * are derived from width.
 */
package app.tree;

import data.Base;
import wire.tree.Node;

/**
 * Table of little-endian entries, each 1 << widthShift bytes wide (2 gives 32-bit entries).
 */
public class PackedTable extends Base {
    public final int width;

    public PackedTable(int numEntries, int widthShift) {
        super(numEntries << widthShift);
        this.width = 1 << widthShift;
    }

    public final int size() {
        // Trailing bytes too few for a whole entry are not counted.
        return data.length / width;
    }

    public final void setSize(int numEntries, boolean keep) {
        resize(numEntries * width, keep);
    }

    public final int getEntry(int index) {
        // Entry i starts at byte i*width: with widthShift 2, entry 3 is at byte 12.
        return Node.readInt(index * width, data);
    }

    public final void setEntry(int index, int value) {
        Node.writeInt(index * width, value, data);
    }

    public int getOffset(int index) {
        return getEntry(index);
    }

    public void setOffset(int index, int offset) {
        setEntry(index, offset);
    }
}
