/*
 * Reads a count-prefixed run of encoded values from a DexFile's data buffer. The constructor reads
 * the count with readUleb at the given offset. next and skip each consume one entry and bump index
 * until total is reached; after that next returns null and skip does nothing.
 */
package entries;

import app.core.DexFile;
import cursor.ReadCursor;
import com.android.tools.smali.dexlib2.iface.value.EncodedValue;
import util.Utils;

public final class CountedCursor extends Cursor {
    public final ReadCursor cursor;
    public int index = 0;
    public final DexFile source;
    public final int total;

    public CountedCursor(DexFile dexFile, int i) {
        this.source = dexFile;
        this.cursor = new ReadCursor(dexFile.dataBuffer, i, 3);
        // The count is read first, so the cursor then sits on the first entry, and offset reports
        // the byte position as entries are consumed.
        this.total = this.cursor.readUleb(false);
    }

    @Override // entries.Cursor
    public final int count() {
        return this.total;
    }

    @Override // entries.Cursor
    public final int offset() {
        return this.cursor.position;
    }

    @Override // entries.Cursor
    public final EncodedValue next() {
        if (this.index < this.total) {
            this.index++;
            return Utils.readEntry(this.source, this.cursor);
        }
        return null;
    }

    @Override // entries.Cursor
    public final void skip() {
        if (this.index < this.total) {
            this.index++;
            Utils.skipEntry(this.cursor);
        }
    }
}
