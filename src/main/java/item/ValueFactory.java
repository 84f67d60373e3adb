/*
 * A CountField whose constructor sets its width to one 4-byte word.
 */
package item;

import app.data.CountField;

/**
 * A string pool header's count or start field, handed to the pool's builders.
 */
public final class ValueFactory extends CountField {
    public ValueFactory() {
        super(4);
    }
}
