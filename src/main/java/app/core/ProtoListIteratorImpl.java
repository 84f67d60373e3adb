/*
 * Walks a ProtoSequentialList's bytes in the given buffer range and hands the decoding of each
 * element back to the list that created it.
 */
package app.core;

import cursor.ReadCursor;
import entries.ProtoListIterator;
import entries.ProtoSequentialList;

/** Reads each element through the list that made it. */
public final class ProtoListIteratorImpl extends ProtoListIterator {
    public final ProtoSequentialList list;

    /** The list passes 3 as the last argument; reading does not depend on it. */
    public ProtoListIteratorImpl(ProtoSequentialList list, DataBuffer dataBuffer, int start, int length, int kind) {
        super(dataBuffer, start, length);
        this.list = list;
    }

    @Override
    public Object elementAt(ReadCursor cursor, int i) {
        // The list decodes each element, so the element format is defined only by the list.
        return this.list.elementAt(cursor, i);
    }
}
