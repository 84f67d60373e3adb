/*
 * Supplier that opens a ReadCursor at a fixed offset and lets subclasses decode a value on each
 * get.
 */
package entries;

import app.core.DataBuffer;
import collections.Supplier;
import cursor.ReadCursor;

public abstract class ValueSupplier extends Supplier {
    public final ReadCursor cursor;

    public abstract Object compute(ReadCursor cursor);

    public ValueSupplier(DataBuffer dataBuffer, int i) {
        dataBuffer.getClass();
        this.cursor = new ReadCursor(dataBuffer, i, 3);
    }

    @Override
    public final Object get() {
        // The cursor is shared across calls, so compute sees it wherever earlier calls left it.
        return compute(this.cursor);
    }
}
