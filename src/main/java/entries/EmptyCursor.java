/*
 * Cursor with no entries: count and offset are zero, next always returns null and skip does
 * nothing, so a missing run behaves like an exhausted one.
 */
package entries;

import com.android.tools.smali.dexlib2.iface.value.EncodedValue;

public final class EmptyCursor extends Cursor {
    @Override // entries.Cursor
    public final int count() {
        return 0;
    }

    @Override // entries.Cursor
    public final int offset() {
        return 0;
    }

    @Override // entries.Cursor
    public final EncodedValue next() {
        return null;
    }

    @Override // entries.Cursor
    public final void skip() {
    }
}
