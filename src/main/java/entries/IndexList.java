/*
 * Gives a set view over elements that a subclass supplies by position. The subclass provides
 * size() and elementAt, and the iterator walks indexes 0 to size()-1 in turn.
 */
package entries;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** A read-only set whose elements are read by index. */
public abstract class IndexList extends AbstractSet {
    public abstract Object elementAt(int i);

    @Override
    public Iterator iterator() {
        return new Iterator() {
            // The index that next() returns; it starts at 0.
            private int next;

            @Override
            public boolean hasNext() {
                return this.next < size();
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // The post-increment returns the element at the current index, then moves on.
                return elementAt(this.next++);
            }
        };
    }
}
