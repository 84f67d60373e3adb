/*
 * Points at one int inside an IntList's bytes and prints it as eight hex digits, so 255 prints as
 * 0x000000ff.
 */
package data;

import wire.tree.Node;

/**
 * The value at a byte offset of an IntList.
 */
public final class IntRef {
    public final IntList list;
    public final int offset;

    public IntRef(IntList list, int offset) {
        this.list = list;
        this.offset = offset;
    }

    @Override
    public String toString() {
        return String.format("0x%08x", Node.readInt(offset, list.data));
    }
}
