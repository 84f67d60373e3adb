/*
 * A sized node with a DataHeader. It is ordered by a 24-bit key packed into its header buffer and
 * keeps the slots bound to it in Bindings.
 */
package app.keyed;

import java.util.ArrayList;
import java.util.Iterator;

import apk.signing.SizedNode;
import app.header.DataHeader;
import restable.Slot;

/**
 * An entry ordered by the key in its header's buffer (bytes 1 to 3), with the slots bound to it.
 */
public final class KeyedEntry extends SizedNode {
    public final Bindings bindings = new Bindings();

    /** An empty entry starts out dirty and writes nothing. */
    public KeyedEntry(boolean empty) {
        super(new DataHeader(), 0);
        if (empty) {
            markDirty();
        }
    }

    public int key() {
        // The unsigned shift drops the part taken from the buffer's first byte, leaving the key
        // held in bytes 1 to 3.
        return readInt(0, ((DataHeader) body).buffer.data) >>> 8;
    }

    public int compareByKey(KeyedEntry other) {
        return Integer.compare(key(), other.key());
    }

    public static final class Bindings {
        public final ArrayList<Slot> slots = new ArrayList<>();

        /** The bound slots; with skipEmpty, only those that hold an entry. */
        public Iterator iterate(boolean skipEmpty) {
            // Returns an iterator over a fresh list, so changes to slots during the walk do not
            // affect it.
            ArrayList<Slot> result = new ArrayList<>();
            for (Slot slot : slots) {
                // With skipEmpty, dirty slots are left out, since a dirty slot holds no entry.
                if (!skipEmpty || !slot.isDirty()) {
                    result.add(slot);
                }
            }
            return result.iterator();
        }
    }
}
