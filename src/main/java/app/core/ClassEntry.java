/*
 * Reads a method's code_item through the file's data buffer, giving its register count and its
 * debug-info stream. debugInfo gives ReflectiveIterable the debug offset and this entry, or
 * returns the shared empty iterable when debug_info_off is 0.
 */
package app.core;

import entries.EmptyIterable;
import entries.IterableSequence;
import entries.ReflectiveIterable;

/**
 * A method's code item: registers_size at +0 and debug_info_off at +8.
 */
public final class ClassEntry {
    public final DexFile source;
    public final MethodEntry method;
    public final int offset;

    public ClassEntry(DexFile source, MethodEntry method, int offset) {
        this.source = source;
        this.method = method;
        this.offset = offset;
    }

    /** The number of registers. */
    public int registerCount() {
        // registers_size is an unsigned 16-bit value.
        return this.source.dataBuffer.readUshort(this.offset);
    }

    /** The debug info, with a slot per register; empty when the code item has none. */
    public IterableSequence debugInfo() {
        int debugOffset = this.source.dataBuffer.readInt(this.offset + 8);
        return debugOffset == 0 ? EmptyIterable.INSTANCE : new ReflectiveIterable(this.source, debugOffset, this);
    }
}
