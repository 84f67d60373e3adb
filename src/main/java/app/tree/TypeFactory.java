package app.tree;

import app.data.CountField;
import app.data.TypeEntry;
import array.Builder;
import wire.tree.Node;

public final class TypeFactory extends Builder {

    public int typeCounter;

    public TypeFactory(PackedTable table, CountField table2, CountField table3, boolean magnet) {
        super(table, table2, table3, magnet);
    }

    @Override
    public final Node newInstance() {
        TypeEntry type = new TypeEntry(this.source);
        this.typeCounter++;
        type.setName("type-" + this.typeCounter);
        return type;
    }

    @Override
    public final Node[] newArray(int size) {
        return new TypeEntry[size];
    }
}
