/*
 * Simple entry header whose size is fixed by the caller.
 */
package restable;

/**
 * Header of a simple entry: size, flags, key.
 */
public final class LeafHeader extends Header {
    public LeafHeader(int size) {
        super(size);
    }
}
