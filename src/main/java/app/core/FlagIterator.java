/*
 * Iterates ULEB128 hidden API flag values from an offset in the data buffer, after first calling
 * advance once for each value to skip. hasNext is always true, so the caller must stop by its own
 * member count.
 */
package app.core;

import java.util.Iterator;

import cursor.ReadCursor;

/**
 * The hidden API flags of a class's members, one unsigned LEB128 value each. The walk that uses it
 * takes exactly one value per member.
 */
public final class FlagIterator implements Iterator {
    public final ReadCursor reader;

    public FlagIterator(DexFile dexFile, int offset, int skip) {
        this.reader = new ReadCursor(dexFile.dataBuffer, offset, 3);
        for (int i = 0; i < skip; i++) {
            this.reader.advance();
        }
    }

    @Override
    public boolean hasNext() {
        return true;
    }

    @Override
    public Object next() {
        // Each call reads one value and moves the cursor past it.
        return Integer.valueOf(this.reader.readUleb(false));
    }
}
