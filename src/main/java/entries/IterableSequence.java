/*
 * Iterable that also declares createIterator as a separate abstract iterator factory.
 */
package entries;

import java.util.Iterator;

public abstract class IterableSequence implements Iterable {
    public abstract Iterator createIterator();
}
