/*
 * Treats its bytes as 32-bit values; size counts only whole values, so 10 bytes give 2.
 */
package data;

/**
 * A run of 32-bit values.
 */
public final class IntList extends Base {
    public IntList() {
        super(0);
    }

    public int size() {
        return data.length / 4;
    }
}
