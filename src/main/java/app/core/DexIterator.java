package app.core;

import java.util.Iterator;

import com.android.tools.smali.dexlib2.iface.reference.FieldReference;
import com.android.tools.smali.dexlib2.iface.reference.MethodReference;
import com.android.tools.smali.dexlib2.iface.reference.Reference;
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableFieldReference;
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableMethodReference;

/**
 * Step 0 walks the field entries of a class data block and step 1 its method entries.
 */
public final class DexIterator extends entries.ValueSupplier {
    public int offset;
    public Reference lastItem;
    public int position;
    public final int step;
    public final Iterable iterable;
    public final Object pool;
    public final entries.IntMapper mapper;

    public DexIterator(ClassDataIterable fields, DexBuffer buffer, int i, entries.Cursor cursor, entries.IntMapper mapper) {
        super(buffer, i);
        this.step = 0;
        this.iterable = fields;
        this.pool = cursor;
        this.mapper = mapper;
    }

    public DexIterator(MethodDataIterable methods, DexBuffer buffer, int i, entries.IntMapper mapper, entries.IntMapper pool) {
        super(buffer, i);
        this.step = 1;
        this.iterable = methods;
        this.mapper = mapper;
        this.pool = pool;
    }


    // Entries equal to the previous one are skipped; state 3 ends the iteration.
    @Override
    public final Object compute(cursor.ReadCursor reader) {
        switch (this.step) {
            case 0: {
                ClassDataIterable classDataIterable = (ClassDataIterable) this.iterable;
                ClassData classSection = classDataIterable.classDefs;
                // Each entry is built from the previous entry's index, so offset is updated even
                // when a duplicate is skipped. Only consecutive duplicates are dropped.
                while (++this.position <= classSection.fieldCount) {
                    Iterator extraIterator = classDataIterable.extraIterator;
                    // Without an extra flag iterator, every entry gets flags 7.
                    int visibilityFlags = extraIterator != null ? ((Integer) extraIterator.next()).intValue() : 7;
                    FieldEntry classDef = new FieldEntry(classSection.dexFile, reader, classSection, this.offset,
                            (entries.Cursor) this.pool, this.mapper, visibilityFlags);
                    FieldReference entry = (ImmutableFieldReference) this.lastItem;
                    ImmutableFieldReference inner = (ImmutableFieldReference) (this.lastItem = ImmutableFieldReference.of(classDef));
                    this.offset = classDef.index;
                    // Instance fields number their first entry from 0 again.
                    if (this.position == classSection.staticFieldCount) {
                        this.offset = 0;
                    }
                    if (entry == null || !entry.equals(inner)) {
                        return classDef;
                    }
                }
                // The reader's position after the last field is recorded so the data that follows
                // can be located.
                classSection.fieldsEndOffset = reader.position;
                this.state = 3;
                return null;
            }
            default: {
                MethodDataIterable methodDataIterable = (MethodDataIterable) this.iterable;
                ClassData annotationSection = methodDataIterable.classData;
                while (++this.position <= annotationSection.methodCount) {
                    Iterator extraIterator = methodDataIterable.extraIterator;
                    int flags = extraIterator != null ? ((Integer) extraIterator.next()).intValue() : 7;
                    MethodEntry annotation = new MethodEntry(annotationSection.dexFile, reader, annotationSection, this.offset,
                            this.mapper, (entries.IntMapper) this.pool, flags);
                    MethodReference entry = (ImmutableMethodReference) this.lastItem;
                    ImmutableMethodReference inner = (ImmutableMethodReference) (this.lastItem = ImmutableMethodReference.of(annotation));
                    this.offset = annotation.index;
                    // Virtual methods number their first entry from 0 again.
                    if (this.position == annotationSection.directMethodCount) {
                        this.offset = 0;
                    }
                    if (entry == null || !entry.equals(inner)) {
                        return annotation;
                    }
                }
                // As for fields, the end offset after the last method is kept on the class data.
                annotationSection.methodsEndOffset = reader.position;
                this.state = 3;
                return null;
            }
        }
    }
}
