/*
 * Small static helpers: one turns an array into a set, and the others hand encoded-value reads and
 * skips straight to EncodedValues.
 */
package util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.android.tools.smali.dexlib2.iface.value.EncodedValue;

import app.core.DexFile;
import cursor.ReadCursor;
import decoding.EncodedValues;

/** The app's own small helpers. */
public final class Utils {
    private Utils() {
    }

    /**
     * Duplicate items collapse into one, and the set keeps no order.
     */
    public static <T> Set<T> setOf(T[] items) {
        return new HashSet<>(Arrays.asList(items));
    }

    /** Reads the encoded value at the cursor. */
    public static EncodedValue readEntry(DexFile dexFile, ReadCursor cursor) {
        return EncodedValues.read(dexFile, cursor);
    }

    /** Moves the cursor past one encoded value. */
    public static void skipEntry(ReadCursor cursor) {
        EncodedValues.skip(cursor);
    }
}
