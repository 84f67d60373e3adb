/*
 * Represents an annotation value lazily. The constructor reads only the type index and element
 * count, records where the elements start, then skips past them so the reader ends after the whole
 * value. Elements are decoded later from the dex data buffer through an IteratorOwner.
 */
package owners;

import java.util.Set;

import com.android.tools.smali.dexlib2.base.value.BaseAnnotationEncodedValue;

import app.core.DexFile;
import cursor.ReadCursor;
import decoding.EncodedValues;

/**
 * An annotation held as an encoded value: the type index, the element count, then the elements,
 * which the reader is moved past.
 */
public final class DexOwner extends BaseAnnotationEncodedValue {
    public final DexFile source;
    public final int typeIndex;
    public final int start;
    public final int count;

    public DexOwner(DexFile source, ReadCursor reader) {
        this.source = source;
        // The reading order is fixed: type index, then count, then the elements at the recorded
        // position.
        this.typeIndex = reader.readUleb(false);
        this.count = reader.readUleb(false);
        this.start = reader.position;
        // Skipping is needed so that the next value read from this reader starts after the
        // annotation.
        EncodedValues.skipElements(reader, this.count);
    }

    @Override
    public String getType() {
        return this.source.typeSection.getString(this.typeIndex);
    }

    @Override
    public Set getElements() {
        // A new set is made on each call, and it reads from start each time.
        return new IteratorOwner(0, this, this.source.dataBuffer, this.start, this.count);
    }
}
