/*
 * A read-only set view of annotation elements stored in a data buffer, sized by the count without
 * decoding. Each iterator starts a fresh ProtoIterator at the start offset, so repeated iteration
 * decodes again.
 */
package owners;

import java.util.AbstractSet;
import java.util.Iterator;

import app.core.DataBuffer;
import entries.ProtoIterator;

/**
 * The elements of an encoded annotation, read from start. variant 0 belongs to a DexOwner and 1 to
 * an ItemRef.
 */
public final class IteratorOwner extends AbstractSet {
    public final int variant;
    public final Object target;
    public final DataBuffer buffer;
    public final int start;
    public final int count;

    public IteratorOwner(int variant, Object target, DataBuffer buffer, int start, int count) {
        this.variant = variant;
        this.target = target;
        this.buffer = buffer;
        this.start = start;
        this.count = count;
    }

    @Override
    public Iterator iterator() {
        return new ProtoIterator(this, this.buffer, this.start, this.count);
    }

    @Override
    public int size() {
        // The count comes from the encoded header, so no element is read to answer.
        return this.count;
    }
}
