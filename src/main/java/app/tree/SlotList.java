/*
 * A list of fixed-size Symbol records located through a header. Reading seeks to the header origin
 * plus the offsets field, sizes the list from count and gives each symbol exactly size bytes.
 * finish writes the child count back to count and writes the list's index within its parent,
 * relative to the header's base index, to offsets. clear detaches and releases each symbol before
 * emptying the list.
 */
package app.tree;

import java.util.Comparator;

import app.data.IntField;
import app.header.Header;
import visitors.Visitor;
import wire.tree.Node;
import wire.tree.NodeList;
import markup.Container;
import app.symbol.Symbol;

public final class SlotList extends NodeList implements Comparator {
    public static final Symbol[] EMPTY = new Symbol[0];

    /**
     * Supplies the origin added to offsets when reading and the base index subtracted when
     * finishing.
     */
    public final Header header;
    public final IntField offsets;
    public final IntField count;
    /**
     * Byte width of one symbol record, which is also passed to each new Symbol.
     */
    public final IntField size;

    public SlotList(Header header, IntField offsets, IntField count, IntField size) {
        this.header = header;
        this.offsets = offsets;
        this.count = count;
        this.size = size;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        Symbol functionNode1 = (Symbol) object1;
        Symbol functionNode2 = (Symbol) object2;
        // Ordering is left to the symbols' own comparison.
        return functionNode1.compareWith(functionNode2);
    }

    @Override
    public final Node newInstance() {
        return new Symbol(size.value);
    }

    @Override
    public final Node[] newArray(int i) {
        return i == 0 ? EMPTY : new Symbol[i];
    }

    @Override
    public final void finish() {
        int count = this.children.length;
        this.count.setValue(count);

        Node parent = this.parent;
        if (parent == null) {
            return;
        }

        // Example: at index 5 in its parent with a base index of 2, offsets is set to 3. Without a
        // parent, only count is written.
        int slotIndex = parent.indexOf(this);
        int dataIndex = slotIndex - this.header.baseIndex();
        this.offsets.setValue(dataIndex);
    }

    @Override
    public final void clear() {
        if (this.children != null && this.children.length != 0) {
            for (Symbol node : (Symbol[]) this.children) {
                if (node != null) {
                    // Each symbol is disposed, removed from its container's watchers, and has its
                    // three indices released and cleared.
                    node.dispose();
                    Container pool = node.container;
                    if (pool != null) {
                        node.container = null;
                        pool.watchers.remove(node);
                    }
                    node.release(node.namespaceIndex);
                    node.release(node.nameIndex);
                    node.release(node.rawValueIndex);
                    node.namespaceIndex = null;
                    node.nameIndex = null;
                    node.rawValueIndex = null;
                    // Re-applies the current state after the indices were cleared.
                    node.setState(node.getState());
                }
            }
            super.clear();
        } else {
            super.clear();
        }
    }

    @Override
    public final void accept(Visitor visitor) {
        // Example: an origin of 100 and offsets of 40 place the first record at byte 140.
        visitor.seek(header.origin.value + offsets.value);
        setSize(count.value);

        int symbolSize = size.value;

        // Each entry occupies a fixed size; skip whatever the entry itself did not read
        for (Symbol node : (Symbol[]) children) {
            final int start = visitor.position;
            node.accept(visitor);
            // Example: with size 16 and an entry that reads 10 bytes, 6 bytes are skipped, so the
            // next entry starts 16 bytes after this one.
            final int length = visitor.position - start;
            visitor.skip(symbolSize - length);
        }
    }
}
