/*
 * Supplies an Iterable over the fields of one class's data. Each call to iterator() builds a new
 * field-mode DexIterator that reads the file's data buffer from start, paired with a cursor over
 * the class's static values and the descriptor's entries. The optional flag iterator feeds one
 * flag per field.
 */
package app.core;

import java.util.Iterator;

public final class ClassDataIterable implements Iterable {
    public final ClassData classData;
    public final entries.SetDescriptor descriptor;
    public final int staticValuesOffset;
    public final int start;
    public final Iterator extraIterator;

    public ClassDataIterable(ClassData classData, entries.SetDescriptor descriptor, int staticValuesOffset, int start,
            FlagIterator flagIterator) {
        this.classData = classData;
        this.descriptor = descriptor;
        this.staticValuesOffset = staticValuesOffset;
        this.start = start;
        this.extraIterator = flagIterator;
    }

    @Override
    public final Iterator iterator() {
        // The descriptor's entries become the mapper that every field entry receives.
        entries.IntMapper annotations = this.descriptor.entries();
        DexFile dexFile = this.classData.dexFile;
        // Offset 0 selects the empty cursor; any other offset gets a counted cursor over the file.
        entries.Cursor staticValues = this.staticValuesOffset == 0 ? entries.Cursor.EMPTY
                : new entries.CountedCursor(dexFile, this.staticValuesOffset);

        // A new iterator is returned on each call, so each pass rereads the entries from start.
        return new DexIterator(this, dexFile.dataBuffer, this.start, staticValues, annotations);
    }
}
