/*
 * Base for nodes with a fixed array of child slots, filled by index.
 */
package markup;

import wire.tree.ContainerNode;
import wire.tree.Node;

/**
 * A fixed number of child slots.
 */
public abstract class WrapperNode extends ContainerNode {
    public final Node[] slots;

    public WrapperNode(int size) {
        this.slots = new Node[size];
    }

    public final void add(int index, Node node) {
        // This replaces whatever the slot held, and the index must be below the size given at
        // construction.
        slots[index] = node;
        node.setIndex(index);
        node.setParent(this);
    }

    public abstract void registerStrings();

    @Override
    public Node[] getChildren() {
        // Returns the array itself, with empty slots as null.
        return slots;
    }

    @Override
    public void finish() {
    }
}
