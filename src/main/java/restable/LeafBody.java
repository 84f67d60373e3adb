/*
 * Fixed-size element holding a simple entry's value at the given offset.
 */
package restable;

import app.element.FixedElement;

/**
 * The value of a simple entry.
 */
public final class LeafBody extends FixedElement {
    public LeafBody(int size, int valueOffset) {
        super(size, valueOffset);
    }
}
