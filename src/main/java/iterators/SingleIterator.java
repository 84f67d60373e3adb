/*
 * item is assigned before iteration starts. done flips on the first next, so a null item is still
 * returned once and any later next throws.
 */
package iterators;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Yields item once.
 */
public final class SingleIterator implements Iterator {
    public Object item;
    private boolean done;

    @Override
    public boolean hasNext() {
        return !done;
    }

    @Override
    public Object next() {
        if (done) {
            throw new NoSuchElementException();
        }
        done = true;
        return item;
    }
}
