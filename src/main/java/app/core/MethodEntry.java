/*
 * Reads one encoded_method from a cursor and exposes it as a dexlib2 method reference. The
 * constructor reads three ULEB128 values in order: the index delta, the access flags and the code
 * offset. It then looks up the method and parameter annotations by the resolved index. Name,
 * defining class, parameter types and return type are fetched on each call from the dex file's
 * method section by index. code() builds a code item only when the offset is nonzero.
 */
package app.core;

import java.util.List;
import java.util.Set;

import com.android.tools.smali.dexlib2.base.reference.BaseMethodReference;
import com.android.tools.smali.dexlib2.iface.reference.MethodReference;

import cursor.ReadCursor;
import entries.SetDescriptor;

/**
 * One encoded_method of a class_data item: the method index as a difference from the previous
 * entry's, the access flags, then the code offset.
 */
public final class MethodEntry extends BaseMethodReference {
    public final DexFile source;
    public final ClassData classData;
    public final int index;
    public final int flags;
    public final int codeOffset;
    public final int hiddenApiFlags;
    public final Set annotations;
    /** The offset of the parameters' annotation set list, 0 when there is none. */
    public final int annotationsOffset;

    public MethodEntry(DexFile dexFile, ReadCursor reader, ClassData classData, int previousIndex,
            entries.IntMapper methodAnnotations, entries.IntMapper parameterAnnotations, int hiddenApiFlags) {
        this.source = dexFile;
        this.classData = classData;
        // The index is a delta from the previous entry: with previousIndex 10 and a read of 3,
        // this entry's index is 13. Callers must pass the index of the entry read just before, and
        // 0 for the first.
        this.index = previousIndex + reader.readUleb(false);
        this.flags = reader.readUleb(false);
        this.codeOffset = reader.readUleb(false);
        this.hiddenApiFlags = hiddenApiFlags;
        // Annotation lookups use the resolved index, so they must come after the delta is added.
        this.annotations = SetDescriptor.fieldsOf(dexFile, methodAnnotations.mapIndex(this.index));
        this.annotationsOffset = parameterAnnotations.mapIndex(this.index);
    }

    private MethodReference id() {
        return (MethodReference) this.source.methodSection.get(this.index);
    }

    /** The parameter types. */
    public List parameterTypes() {
        return id().getParameterTypes();
    }

    /** The method's code item, or null when it has none. */
    public ClassEntry code() {
        return this.codeOffset == 0 ? null : this.source.createCodeItem(this.source, this, this.codeOffset);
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
    public List<? extends CharSequence> getParameterTypes() {
        return parameterTypes();
    }

    @Override
    public String getReturnType() {
        return id().getReturnType();
    }
}
