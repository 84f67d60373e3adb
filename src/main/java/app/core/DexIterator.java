/*
 * Decodes the class-data entries of one class lazily, yielding field entries or method entries
 * depending on which constructor built it (step 0 or 1). Each compute call advances the shared
 * counter position and builds entries from the reader until one's immutable reference differs from
 * the previous one, then returns it. Once the class's count is exhausted, it stores the reader's
 * end offset back into ClassData and sets state 3. The pool and mapper are passed unchanged to
 * every entry.
 */
package app.core;

import java.util.Iterator;

import com.android.tools.smali.dexlib2.iface.reference.FieldReference;
import com.android.tools.smali.dexlib2.iface.reference.MethodReference;
import com.android.tools.smali.dexlib2.iface.reference.Reference;
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableFieldReference;
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableMethodReference;

public final class DexIterator extends entries.ValueSupplier {
    /**
     * Index of the last entry built; it is passed to the next entry's constructor and reset to 0
     * at the static/instance or direct/virtual boundary.
     */
    public int previousIndex;
    public Reference lastItem;
    /**
     * Number of entries consumed across both groups; it is never reset, so the boundary is reached
     * when it equals the first group's count.
     */
    public int position;
    public final int step;
    public final Iterable iterable;
    /**
     * Holds a Cursor over static values in field mode and an IntMapper in method mode; compute
     * casts it according to step.
     */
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
                ClassData classData = classDataIterable.classData;
                // Each entry is built from the previous entry's index, so that index is updated even
                // when a duplicate is skipped. Only consecutive duplicates are dropped.
                while (++this.position <= classData.fieldCount) {
                    Iterator extraIterator = classDataIterable.extraIterator;
                    // Without a flag iterator each entry gets flag 7; with one, the iterator is
                    // advanced once per entry read, duplicates included.
                    int flags = extraIterator != null ? ((Integer) extraIterator.next()).intValue() : 7;
                    FieldEntry field = new FieldEntry(classData.dexFile, reader, classData, this.previousIndex,
                            (entries.Cursor) this.pool, this.mapper, flags);
                    FieldReference previous = (ImmutableFieldReference) this.lastItem;
                    ImmutableFieldReference current = (ImmutableFieldReference) (this.lastItem = ImmutableFieldReference.of(field));
                    this.previousIndex = field.index;
                    // Instance fields number their first entry from 0 again.
                    if (this.position == classData.staticFieldCount) {
                        this.previousIndex = 0;
                    }
                    if (previous == null || !previous.equals(current)) {
                        return field;
                    }
                }
                // Example: with staticFieldCount 2 and fieldCount 5, static entries are read at
                // positions 1 and 2, the index is reset after position 2, instance entries are
                // read at 3 to 5, and the end offset is then taken just past the last field.
                classData.fieldsEndOffset = reader.position;
                this.state = 3;
                return null;
            }
            default: {
                MethodDataIterable methodDataIterable = (MethodDataIterable) this.iterable;
                ClassData classData = methodDataIterable.classData;
                while (++this.position <= classData.methodCount) {
                    Iterator extraIterator = methodDataIterable.extraIterator;
                    int flags = extraIterator != null ? ((Integer) extraIterator.next()).intValue() : 7;
                    MethodEntry method = new MethodEntry(classData.dexFile, reader, classData, this.previousIndex,
                            this.mapper, (entries.IntMapper) this.pool, flags);
                    MethodReference previous = (ImmutableMethodReference) this.lastItem;
                    ImmutableMethodReference current = (ImmutableMethodReference) (this.lastItem = ImmutableMethodReference.of(method));
                    this.previousIndex = method.index;
                    // Virtual methods number their first entry from 0 again.
                    if (this.position == classData.directMethodCount) {
                        this.previousIndex = 0;
                    }
                    if (previous == null || !previous.equals(current)) {
                        return method;
                    }
                }
                // The method end offset is recorded the same way, after the directMethodCount
                // direct entries and the remaining virtual ones.
                classData.methodsEndOffset = reader.position;
                this.state = 3;
                return null;
            }
        }
    }
}
