/*
 * Read-only sequential List over length entries in a data buffer, starting at byte offset start;
 * subclasses supply elementAt to decode one entry. Iteration goes through a ProtoListIteratorImpl
 * built with this list, and size comes from the stored length without any reading.
 */
package entries;

import java.util.AbstractSequentialList;
import java.util.ListIterator;

import app.core.DataBuffer;
import app.core.ProtoListIteratorImpl;
import cursor.ReadCursor;

public abstract class ProtoSequentialList extends AbstractSequentialList {
    public final DataBuffer data;
    public final int length;
    public final int start;

    public abstract Object elementAt(ReadCursor cursor, int i);

    public ProtoSequentialList(DataBuffer dataBuffer, int i, int i2) {
        this.data = dataBuffer;
        this.start = i;
        this.length = i2;
    }

    @Override // java.util.AbstractSequentialList, java.util.List
    public final ListIterator listIterator() {
        return new ProtoListIteratorImpl(this, this.data, this.start, this.length, 3);
    }

    @Override // java.util.AbstractSequentialList, java.util.List
    public final ListIterator listIterator(int i) {
        ProtoListIteratorImpl protoListIteratorImpl = new ProtoListIteratorImpl(this, this.data, this.start, this.length, 3);
        // Entries vary in size, so reaching index i means decoding the i entries before it one by
        // one.
        for (int i2 = 0; i2 < i; i2++) {
            protoListIteratorImpl.next();
        }
        return protoListIteratorImpl;
    }

    @Override // java.util.AbstractCollection
    public final int size() {
        return this.length;
    }
}
