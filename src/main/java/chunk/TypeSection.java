/*
 * Holds a type chunk's entry slots, creating each one as a Slot, and finds the slot for an entry
 * id through the offset map beside it.
 */
package chunk;

import restable.Slot;
import wire.tree.Node;
import wire.tree.NodeList;

/**
 * The entry slots of a type chunk; indexMap holds their offsets.
 */
public final class TypeSection extends NodeList {
    public IndexMap indexMap = new IndexMap();

    @Override
    public Node newInstance() {
        return new Slot();
    }

    @Override
    public Node[] newArray(int i) {
        return new Slot[i];
    }

    @Override
    public void finish() {
    }

    /** The slot of an entry id. */
    public Slot slotOf(int entry) {
        // With a sparse map, a child's position and its entry id need not agree, so the low 16
        // bits of each packed value are compared with the id. An id that is not found gives null.
        if (indexMap instanceof SparseIndexMap sparse) {
            for (int i = 0; i < children.length; i++) {
                if ((sparse.lookup(i) & 0xffff) == entry) {
                    return (Slot) children[i];
                }
            }
            return null;
        }
        // Dense case: the entry id is the child's position.
        return (Slot) get(entry);
    }
}
