/*
 * Sets up a 4-byte int field with its starting index already stored.
 */
package data;

import app.data.IntField;

/**
 * Four-byte string pool index; -1 means none.
 */
public final class Index extends IntField {
    public Index(int value) {
        super(4);
        setValue(value);
    }
}
