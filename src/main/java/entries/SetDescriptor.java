/*
 * Abstract descriptor exposing three IntMapper views and a field set; EMPTY is the shared empty
 * one.
 */
package entries;

import java.util.Set;

import app.core.DexFile;
import collections.EmptyItemSet;

public abstract class SetDescriptor {
    public static final EmptyDescriptor EMPTY = new EmptyDescriptor();

    public abstract IntMapper entries();

    public abstract Set fields();

    public abstract IntMapper keys();

    public abstract IntMapper values();

    /**
     * An offset of 0 means there is no field table; otherwise the first int at i gives its entry
     * count.
     */
    public static Set fieldsOf(DexFile dexFile, int i) {
        if (i != 0) {
            return new IndexedEntryList(dexFile, i, dexFile.dataBuffer.readInt(i));
        }
        return EmptyItemSet.INSTANCE;
    }
}
