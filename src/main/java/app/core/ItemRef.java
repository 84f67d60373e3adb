/*
 * Reads an annotation_item in place each time a getter is called: the visibility byte at position,
 * then a ULEB128 type index and a ULEB128 element count. getElements skips the type index and
 * gives IteratorOwner the elements' start and count.
 */
package app.core;

import java.util.Set;

import com.android.tools.smali.dexlib2.base.BaseAnnotation;

import cursor.ReadCursor;
import owners.IteratorOwner;

/**
 * An annotation_item: the visibility byte, then the type index and the elements.
 */
public final class ItemRef extends BaseAnnotation {
    /** The file the annotation is in; its elements read their names through it. */
    public final DexFile dexFile;
    public final int position;

    public ItemRef(DexFile dexFile, int position) {
        this.dexFile = dexFile;
        this.position = position;
    }

    @Override
    public int getVisibility() {
        return this.dexFile.dataBuffer.readUbyte(this.position);
    }

    @Override
    public String getType() {
        // A fresh cursor is made on every call, so nothing is cached.
        return this.dexFile.typeSection.getString(new ReadCursor(this.dexFile.dataBuffer, this.position + 1, 3).readUleb(false));
    }

    @Override
    public Set getElements() {
        ReadCursor reader = new ReadCursor(this.dexFile.dataBuffer, this.position + 1, 3);
        // Skips the type index to reach the element count.
        reader.advance();
        int count = reader.readUleb(false);
        return new IteratorOwner(1, this, this.dexFile.dataBuffer, reader.position, count);
    }
}
