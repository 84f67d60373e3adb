/*
 * Exposes the shared empty set under a second name; the class cannot be instantiated.
 */
package common;

import java.util.Set;

import collections.EmptyItemSet;

public final class Sets {
    /** The shared empty set, under the name EntryIterator reads. */
    public static final Set EMPTY = EmptyItemSet.INSTANCE;

    private Sets() {
    }
}
