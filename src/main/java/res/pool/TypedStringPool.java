/*
 * Picks the string pool's builder from an int given at construction. 0 gives a DefaultBuilder, and
 * any other value gives a FlaggedBuilder with last argument 1.
 */
package res.pool;

import array.Builder;
import array.DefaultBuilder;
import array.FlaggedBuilder;
import app.tree.PackedTable;

import item.ValueFactory;

public final class TypedStringPool extends AbstractStringPool{

    public final int builderType;

    public TypedStringPool(int type, boolean utf8, boolean strict) {
        // assigned before super() because the super constructor calls createBuilder
        builderType = type;
        super(utf8, strict);
    }

    @Override
    public final Builder createBuilder(PackedTable offsets,
                                    ValueFactory count, ValueFactory start, boolean utf8) {
        // Every value other than 0, negatives included, takes the FlaggedBuilder branch.
        switch (builderType) {
            case 0:
                return new DefaultBuilder(offsets, count, start, utf8);
            default:
                return new FlaggedBuilder(offsets, count, start, utf8, 1);
        }
    }
}
