/*
 * Wraps a class's method entries as an Iterable. Each iterator() call builds a new DexIterator
 * over the dex file's data buffer, starting at start and using the descriptor's keys and values.
 */
package app.core;

import java.util.Iterator;

/**
 * Each call to iterator() starts a new walk over the class's method entries.
 */
public final class MethodDataIterable implements Iterable {
    public final ClassData classData;
    public final entries.SetDescriptor descriptor;
    public final int start;
    public final Iterator extraIterator;

    public MethodDataIterable(ClassData classData, entries.SetDescriptor descriptor, int start, FlagIterator flagIterator) {
        this.classData = classData;
        this.descriptor = descriptor;
        this.start = start;
        this.extraIterator = flagIterator;
    }

    @Override
    public Iterator iterator() {
        // Each call begins again at start, so two iterators never share a position.
        return new DexIterator(this, this.classData.dexFile.dataBuffer, this.start, this.descriptor.keys(),
                this.descriptor.values());
    }
}
