/*
 * Abstract one-way reader over a known number of encoded values; EMPTY is a shared reader that
 * yields nothing.
 */
package entries;

import com.android.tools.smali.dexlib2.iface.value.EncodedValue;

public abstract class Cursor {
    public static final EmptyCursor EMPTY = new EmptyCursor();

    public abstract int count();

    public abstract int offset();

    public abstract EncodedValue next();

    public abstract void skip();
}
