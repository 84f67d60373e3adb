/*
 * Gives one shared, unmodifiable empty list.
 */
package collections;

import java.util.AbstractList;

/** The shared list with nothing in it. */
public final class EmptyItemList extends AbstractList {
    /**
     * One instance serves every caller; the private constructor stops any other from being made.
     */
    public static final EmptyItemList INSTANCE = new EmptyItemList();

    private EmptyItemList() {
    }

    @Override
    public Object get(int index) {
        // Every index, 0 included, is out of range.
        throw new IndexOutOfBoundsException("Index: " + index);
    }

    @Override
    public int size() {
        return 0;
    }
}
