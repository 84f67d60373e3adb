/*
 * Walks an array while skipping rejected items ahead of time. position always points at the next
 * item to return, or at items.length once none remain.
 */
package iter;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Predicate;

/**
 * Iterates the items the filter accepts; a null filter accepts all.
 */
public final class ArrayIterator implements Iterator {
    public final Object[] items;
    public final Predicate filter;
    /**
     * Starts at -1 so that the constructor's advance lands on index 0 or on the first accepted
     * item.
     */
    public int position = -1;

    public ArrayIterator(Object[] items, Predicate filter) {
        this.items = items;
        this.filter = filter;
        advance();
    }

    private void advance() {
        do {
            // For [a, b, c] with a filter that accepts only c, advance stops at 2; after next
            // returns c, position becomes 3 and hasNext is false.
            position++;
        } while (position < items.length && filter != null && !filter.test(items[position]));
    }

    @Override
    public boolean hasNext() {
        return position < items.length;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object item = items[position];
        advance();
        return item;
    }
}
