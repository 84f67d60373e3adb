/*
 * A fixed-size node that reads a typed value's data type and data out of its own bytes at
 * valueOffset.
 */
package app.element;

import data.Base;

/**
 * Fixed-size bytes holding a typed value (size, res0, dataType, data) at valueOffset.
 */
public class FixedElement extends Base {
    public final int valueOffset;

    public FixedElement(int size, int valueOffset) {
        super(size);
        this.valueOffset = valueOffset;
    }

    public final int dataType() {
        // Byte 3 past valueOffset holds dataType, and the data word follows at +4.
        return data[valueOffset + 3] & 0xff;
    }

    public final int value() {
        return readInt(valueOffset + 4, data);
    }

    /** A disposed element writes nothing. */
    public void dispose() {
        markDirty();
    }
}
