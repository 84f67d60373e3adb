/*
 * A Builder whose new items are PoolString nodes carrying the builder's UTF-8 flag.
 */
package array;

import app.data.CountField;
import app.tree.PackedTable;
import data.PoolString;
import wire.tree.Node;

/**
 * Builder of plain table strings.
 */
public final class DefaultBuilder extends Builder {
    public DefaultBuilder(PackedTable offsets, CountField count, CountField start, boolean utf8) {
        super(offsets, count, start, utf8);
    }

    @Override
    public Node newInstance() {
        // Reads utf8 at creation time; later changes reach existing items through setUtf8.
        return new PoolString(utf8);
    }

    @Override
    public Node[] newArray(int i) {
        return new PoolString[i];
    }
}
