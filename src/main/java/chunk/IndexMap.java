/*
 * Wraps a table of per-entry offsets as a tree node, so reading, writing and walking reach the
 * table through its only child. Subclasses can supply their own table; the default is a
 * PackedTable.
 */
package chunk;

import app.tree.PackedTable;
import wire.tree.ContainerNode;
import wire.tree.Node;

/**
 * A type chunk's entry offsets: one per entry, -1 for none.
 */
public class IndexMap extends ContainerNode {
    public final PackedTable table;

    public IndexMap() {
        this(new PackedTable(0, 2));
    }

    public IndexMap(PackedTable table) {
        // setParent ties the table back to this node, and this also covers a table that a subclass
        // passes in.
        this.table = table;
        table.setParent(this);
    }

    public final int getOffset(int index) {
        return table.getOffset(index);
    }

    public final void setOffset(int index, int offset) {
        table.setOffset(index, offset);
    }

    @Override
    public Node[] getChildren() {
        // A new one-element array on each call; the table is the only child.
        return new Node[]{table};
    }

    @Override
    public void finish() {
    }
}
