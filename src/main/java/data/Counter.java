/*
 * Gives a fixed-width int field: either a 2-byte field holding a value, or an empty field of any
 * width.
 */
package data;

import app.data.IntField;

/**
 * Two-byte field of an XML element's attribute extension.
 */
public final class Counter extends IntField {
    /**
     * Only an argument typed short reaches this constructor. An int literal, as in new Counter(5),
     * selects the width constructor and makes a 5-byte field.
     */
    public Counter(short value) {
        super(2);
        setValue(value);
    }

    public Counter(int width) {
        super(width);
    }
}
