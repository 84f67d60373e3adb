/*
 * ListIterator over a run of variable-length entries in a data buffer, starting at byte offset
 * start and holding end entries. Subclasses decode one entry per elementAt call through the shared
 * cursor; next walks forward, while previous replays from start. The methods that would modify the
 * list all throw.
 */
package entries;

import java.util.ListIterator;
import java.util.NoSuchElementException;

import app.core.DataBuffer;
import cursor.ReadCursor;

public abstract class ProtoListIterator implements ListIterator {
    public final ReadCursor cursor;
    public final int end;
    public int position;
    public final int start;

    /**
     * Decodes the entry numbered i at the cursor's current place and must leave the cursor just
     * past it, because entry positions are only found by reading.
     */
    public abstract Object elementAt(ReadCursor cursor, int i);

    public ProtoListIterator(DataBuffer dataBuffer, int i, int i2) {
        dataBuffer.getClass();
        this.cursor = new ReadCursor(dataBuffer, i, 3);
        this.start = i;
        // end is an entry count, not a byte offset.
        this.end = i2;
    }

    @Override // java.util.ListIterator
    public final boolean hasNext() {
        return this.position < this.end;
    }

    @Override // java.util.ListIterator
    public Object next() {
        if (this.position >= this.end) {
            throw new NoSuchElementException();
        }
        int i = this.position;
        this.position = i + 1;
        return elementAt(this.cursor, i);
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    /**
     * Cost grows with position, because every call replays the list from start. The cursor is left
     * at the returned element, so next returns it again.
     */
    @Override // java.util.ListIterator
    public final Object previous() {
        int i = this.position;
        if (i <= 0) {
            throw new NoSuchElementException();
        }
        // Rewind to the start and replay the entries before the previous one
        this.cursor.position = this.start;
        this.position = 0;
        // Example: from position 3, entries 0 and 1 are decoded again, which leaves position 2 and
        // the cursor at entry 2.
        while (this.position < i - 1) {
            int i3 = this.position;
            this.position = i3 + 1;
            elementAt(this.cursor, i3);
        }
        int i4 = this.position;
        // position stays at i - 1, as ListIterator requires previous to move the index back by
        // one.
        int at = this.cursor.position;
        Object element = elementAt(this.cursor, i4);
        this.cursor.position = at;
        return element;
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.position;
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        return this.position - 1;
    }

    @Override // java.util.ListIterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }
}
