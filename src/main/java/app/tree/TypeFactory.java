/*
 * A Builder that creates TypeEntry nodes with the builder's utf8 flag and names each one from a
 * counter kept per factory.
 */
package app.tree;

import app.data.CountField;
import app.data.TypeEntry;
import array.Builder;
import wire.tree.Node;

public final class TypeFactory extends Builder {

    public int typeCounter;

    public TypeFactory(PackedTable offsets, CountField count, CountField start, boolean utf8) {
        super(offsets, count, start, utf8);
    }

    @Override
    public final Node newInstance() {
        TypeEntry type = new TypeEntry(this.utf8);
        // Incremented before naming, so the first entry made is type-1 and the second is type-2.
        this.typeCounter++;
        type.setName("type-" + this.typeCounter);
        return type;
    }

    @Override
    public final Node[] newArray(int size) {
        return new TypeEntry[size];
    }
}
