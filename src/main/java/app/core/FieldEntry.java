/*
 * Decodes one encoded_field from a class_data cursor, moving the cursor past it, and pairs it with
 * its static initial value, hidden API flags and annotations. The name, type and defining class
 * are looked up again in the field ids on every call.
 */
package app.core;

import java.util.Set;

import com.android.tools.smali.dexlib2.base.reference.BaseFieldReference;
import com.android.tools.smali.dexlib2.iface.reference.FieldReference;
import com.android.tools.smali.dexlib2.iface.value.EncodedValue;

import cursor.ReadCursor;
import entries.SetDescriptor;

/**
 * One encoded_field of a class_data item: the field index as a difference from the previous
 * entry's, then the access flags.
 */
public final class FieldEntry extends BaseFieldReference {
    public final DexFile dexFile;
    public final int index;
    public final int hiddenApiFlags;
    /** The next value of the static values, or null past their end. */
    public final EncodedValue initialValue;
    public final Set annotations;

    public FieldEntry(DexFile dexFile, ReadCursor reader, ClassData classData, int previousIndex,
            entries.Cursor staticValues, entries.IntMapper annotations, int hiddenApiFlags) {
        this.dexFile = dexFile;
        // The index is stored as a difference. For example, a previous index of 4 and a difference
        // of 2 give field 6.
        this.index = previousIndex + reader.readUleb(false);
        // The access flags: nothing reads them.
        reader.readUleb(false);
        this.hiddenApiFlags = hiddenApiFlags;
        // Each entry takes exactly one value, so fields must be built in class_data order for the
        // values to line up.
        this.initialValue = staticValues.next();
        // Annotations are looked up by the absolute field index, not by the difference.
        this.annotations = SetDescriptor.fieldsOf(dexFile, annotations.mapIndex(this.index));
    }

    private FieldReference id() {
        // Nothing is cached here; each getter repeats this lookup.
        return (FieldReference) this.dexFile.fieldSection.get(this.index);
    }

    @Override
    public String getDefiningClass() {
        return id().getDefiningClass();
    }

    @Override
    public String getName() {
        return id().getName();
    }

    @Override
    public String getType() {
        return id().getType();
    }
}
