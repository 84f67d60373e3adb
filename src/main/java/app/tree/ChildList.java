/*
 * A node list whose length is tied to a CountField: finish writes the number of children into the
 * field, and reading sizes the list from the field's value. Kind 0 holds Element nodes and resizes
 * itself at the start of accept. Any other kind holds FixedElement nodes, and kind 1 instead
 * resizes when it is told the count field was dispatched.
 */
package app.tree;

import app.data.CountField;
import app.element.Element;
import app.element.FixedElement;
import visitors.Observer;
import visitors.Visitor;
import wire.tree.Node;
import wire.tree.NodeList;

public final class ChildList extends NodeList implements Observer {
    public final CountField parent2;
    /**
     * Set once at construction. It selects the node type, the array type and where reading gets
     * its size.
     */
    public final int kind;

    public ChildList(CountField parent, int count) {
        this.kind = count;
        this.parent2 = parent;
        // Only kind 1 registers itself as the count field's observer, resizing when it is read.
        // Every other kind leaves the field untouched.
        switch (kind) {
            case 1:
                parent.next = this;
                return;

            case 0:
            default:
                return;
        }
    }

    @Override
    public final Node newInstance() {
        switch (kind) {
            case 0:
                return new Element();

            default:
                // Every kind other than 0 builds the same FixedElement(8, 0).
                return new FixedElement(8, 0);
        }
    }

    @Override
    public final Node[] newArray(int i) {
        switch (kind) {
            case 0:
                return new Element[i];

            default:
                return new FixedElement[i];
        }
    }

    @Override
    public final void finish() {
        switch (kind) {
            // Both branches write the current child count into the field, so a list of 3 children
            // sets the count to 3.
            case 1: {
                int count = this.children.length;
                parent2.setValue(count);
                return;
            }

            case 0:
            default: {
                int count = this.children.length;
                parent2.setValue(count);
                return;
            }
        }
    }

    @Override
    public void onChildDispatched(Node child) {
        // Only the dispatch of the count field itself triggers a resize, and other children are
        // ignored.
        if (child == parent2) {
            setSize(parent2.value);
        }
    }

    @Override
    public void accept(Visitor visitor) {
        switch (kind) {
            case 0:
                setSize(parent2.value);
                super.accept(visitor);
                return;

            default:
                // Other kinds read with the current size, which for kind 1 was set when the count
                // field was dispatched.
                super.accept(visitor);
                return;
        }
    }
}
