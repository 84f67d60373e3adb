/*
 * Turns a get() method into an Iterator by fetching one value ahead. hasNext calls get() once and
 * holds the value until next() hands it out. Once get() sets state 3, iteration is over for good,
 * because hasNext never calls get() again.
 */
package collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator that asks get() for one value ahead. A subclass ends the iteration by setting state
 * to 3 from get(); 0 means no value is held and 1 that one is ready.
 */
public abstract class Supplier implements Iterator {
    protected int state;
    private Object nextValue;

    public abstract Object get();

    @Override
    public final boolean hasNext() {
        if (this.state == 0) {
            this.nextValue = get();
            // Leaving 3 alone keeps the end sticky; any other state means get() produced a value,
            // and that value may be null.
            if (this.state != 3) {
                this.state = 1;
            }
        }
        return this.state == 1;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Resetting to 0 makes the next hasNext fetch again. Clearing nextValue stops the iterator
        // from holding on to a value it already returned.
        this.state = 0;
        Object value = this.nextValue;
        this.nextValue = null;
        return value;
    }
}
