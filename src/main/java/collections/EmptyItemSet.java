/*
 * Gives one shared empty set whose iterator is the JDK's empty iterator, so iterating yields
 * nothing, and AbstractSet rejects add.
 */
package collections;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

/** The shared set with nothing in it. */
public final class EmptyItemSet extends AbstractSet {
    public static final EmptyItemSet INSTANCE = new EmptyItemSet();

    private EmptyItemSet() {
    }

    public Iterator emptyIterator() {
        return Collections.emptyIterator();
    }

    @Override
    public Iterator iterator() {
        return emptyIterator();
    }

    @Override
    public int size() {
        return 0;
    }
}
