/*
 * Iterable that is always empty: createIterator and iterator both hand out the empty iterator of
 * EmptyItemSet.INSTANCE, and INSTANCE is the shared singleton.
 */
package entries;

import java.util.Iterator;

import collections.EmptyItemSet;

public final class EmptyIterable extends IterableSequence {
    public static final EmptyIterable INSTANCE = new EmptyIterable();

    @Override // entries.IterableSequence
    public final Iterator createIterator() {
        return EmptyItemSet.INSTANCE.emptyIterator();
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return EmptyItemSet.INSTANCE.emptyIterator();
    }
}
