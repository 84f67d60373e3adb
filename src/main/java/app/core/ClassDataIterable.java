package app.core;

import java.util.Iterator;

/**
 * Each call to iterator() starts a new walk over the class's field entries.
 */
public final class ClassDataIterable implements Iterable {
    public final ClassData classDefs;
    public final entries.SetDescriptor cursor;
    public final int classIndex;
    public final int classCount;
    public final Iterator extraIterator;

    public ClassDataIterable(ClassData classData, entries.SetDescriptor setDescriptor, int i, int i2, FlagIterator flagIterator) {
        this.classDefs = classData;
        this.cursor = setDescriptor;
        this.classIndex = i;
        this.classCount = i2;
        this.extraIterator = flagIterator;
    }

    @Override
    public final Iterator iterator() {
        entries.IntMapper map = this.cursor.entries();
        ClassData classSection = this.classDefs;
        DexFile dexFile = classSection.dexFile;
        int classIndex = this.classIndex;
        // Index 0 selects the empty cursor; any other index gets a counted cursor over the file.
        entries.Cursor cursor = classIndex == 0 ? entries.Cursor.EMPTY : new entries.CountedCursor(dexFile, classIndex);

        return new DexIterator(this, dexFile.dataBuffer, this.classCount, cursor, map);
    }
}
