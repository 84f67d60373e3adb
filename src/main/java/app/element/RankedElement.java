/*
 * A FixedElement whose first 4 bytes give its rank, the resource id of its name.
 */
package app.element;

/**
 * A map entry: the name's resource id (its rank), then the value.
 */
public final class RankedElement extends FixedElement {
    public RankedElement(int size, int valueOffset) {
        super(size, valueOffset);
    }

    public int rank() {
        return readInt(0, data);
    }
}
