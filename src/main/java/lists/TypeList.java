/*
 * Presents each element as the result of SetDescriptor.fieldsOf for one annotation set offset,
 * read on demand from the DexFile's dataBuffer.
 */
package lists;

import java.util.AbstractList;

import app.core.DexFile;
import entries.SetDescriptor;

/**
 * An annotation set reference list: the int at offset is the count, then one annotation set
 * offset per element.
 */
public final class TypeList extends AbstractList {
    public final DexFile dexFile;
    public final int offset;
    public final int count;

    /** The callers pass 3 as the last argument; the list does not depend on it. */
    public TypeList(DexFile dexFile, int offset, int count, int kind) {
        this.dexFile = dexFile;
        this.offset = offset;
        this.count = count;
    }

    @Override
    public Object get(int index) {
        // Element i's offset is read at offset + 4 + 4i, so index 1 reads offset + 8. fieldsOf
        // runs again on every get, and nothing is cached.
        return SetDescriptor.fieldsOf(this.dexFile, this.dexFile.dataBuffer.readInt(this.offset + 4 + index * 4));
    }

    @Override
    public int size() {
        return this.count;
    }
}
