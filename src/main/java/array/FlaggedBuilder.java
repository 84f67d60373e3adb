/*
 * A Builder that chooses its item node type from kind, which is fixed at construction.
 */
package array;

import app.data.CountField;
import app.tree.PackedTable;
import data.PoolString;
import item.XmlString;
import wire.tree.Node;

/**
 * Builder whose kind picks the items: 0 for XML strings, any other for table strings.
 */
public final class FlaggedBuilder extends Builder {
    public final int kind;

    public FlaggedBuilder(PackedTable offsets, CountField count, CountField start, boolean utf8, int kind) {
        super(offsets, count, start, utf8);
        this.kind = kind;
    }

    @Override
    public Node newInstance() {
        // newInstance and newArray must agree: kind 0 creates XmlString items and XmlString
        // arrays, so the two types are never mixed in one array.
        return kind == 0 ? new XmlString(utf8) : new PoolString(utf8);
    }

    @Override
    public Node[] newArray(int i) {
        return kind == 0 ? new XmlString[i] : new PoolString[i];
    }
}
