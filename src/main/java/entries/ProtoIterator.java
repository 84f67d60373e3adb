/*
 * Iterator that yields a fixed number of items read from a ReadCursor, in one of two modes chosen
 * by the constructor. Mode 0 belongs to a ReflectiveIterable and turns each ULEB value into a
 * string from the source's string section. Mode 1 belongs to an IteratorOwner and builds a
 * NamedSymbol at the cursor for each item. hasNext and next share the seen counter, and remove
 * always throws.
 */
package entries;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.core.DataBuffer;
import app.core.ItemRef;
import app.core.NamedSymbol;
import cursor.ReadCursor;
import owners.DexOwner;
import owners.IteratorOwner;

public final class ProtoIterator implements Iterator {
    public final int variant;
    public final ReadCursor cursor;
    public final int index;
    public final Iterable owner;
    public int seen;

    /**
     * In mode 0 the caller's cursor is used as is, so reading names moves that shared cursor too.
     */
    public ProtoIterator(ReflectiveIterable owner, ReadCursor cursor, int i) {
        this.variant = 0;
        this.owner = owner;
        this.cursor = cursor;
        this.index = i;
    }

    /**
     * In mode 1 a fresh cursor opens at offset i; i2 is the number of items to yield.
     */
    public ProtoIterator(IteratorOwner iteratorOwner, DataBuffer dataBuffer, int i, int i2) {
        this.variant = 1;
        this.owner = iteratorOwner;
        dataBuffer.getClass();
        this.cursor = new ReadCursor(dataBuffer, i, 3);
        this.index = i2;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        // index holds the total item count, so iteration stops once seen reaches it.
        return this.seen < this.index;
    }

    @Override // java.util.Iterator
    public final Object next() {
        Object obj;
        if (this.seen < this.index) {
            this.seen++;
            switch (this.variant) {
                case 0:
                    // Stored values are one above the string index, so a read of 5 fetches string
                    // 4.
                    return ((ReflectiveIterable) this.owner).source.stringSection.getString(this.cursor.readUleb(false) - 1);
                default:
                    IteratorOwner iteratorOwner = (IteratorOwner) this.owner;
                    // The owner's variant decides whether the symbol reads its name through the
                    // DexOwner's source or the ItemRef's file.
                    switch (iteratorOwner.variant) {
                        case 0:
                            obj = new NamedSymbol(((DexOwner) iteratorOwner.target).source, this.cursor);
                            break;
                        default:
                            obj = new NamedSymbol(((ItemRef) iteratorOwner.target).dexFile, this.cursor);
                            break;
                    }
                    return obj;
            }
        }
        throw new NoSuchElementException();
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
