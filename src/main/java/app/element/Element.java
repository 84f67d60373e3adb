/*
 * A fixed 4-byte Base node used as one item of a counted list.
 */
package app.element;

import data.Base;

/**
 * A 32-bit item of a counted list.
 */
public final class Element extends Base {
    public Element() {
        super(4);
    }
}
