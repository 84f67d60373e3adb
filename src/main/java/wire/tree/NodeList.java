/*
 * Growable array of child nodes that keeps each child's index and parent in step with its slot.
 * Non-pooled lists grow by one slot per add; pooled lists (those implementing Poolable) reserve a
 * tail of extra null slots, counted by pendingCount, and fill it front to back. compact, iterator
 * and setSize discount or drop that reserved tail, while getChildren, toString and the inherited
 * traversals see the whole array, unused slots included. Subclasses supply the array type through
 * newArray and fresh children through newInstance.
 */
package wire.tree;

import cursors.Cursor;

import app.tree.Poolable;

import java.util.Iterator;

import iterators.EmptyIterator;
import iterators.SingleIterator;

public abstract class NodeList extends ContainerNode implements NodeFactory {
    /**
     * Real children come first, followed by pendingCount reserved null slots at the tail in pooled
     * lists.
     */
    public Node[] children;
    /**
     * Counts pooled growth rounds since the last setSize and scales each new reserve.
     */
    public int modCount;
    /**
     * Reserved tail slots not yet filled; 0 for non-pooled lists.
     */
    public int pendingCount;

    public NodeList() {
        this.modCount = 0;
        this.pendingCount = 0;
        this.children = newArray(0);
    }

    public final void add(Node node) {
        // A null node is ignored and no counts change.
        if (node == null) {
            return;
        }
        Node[] node_arr;
        int length;
        if (isPooled()) {
            int pending = this.pendingCount;
            if (pending <= 0) {
                // Each growth round reserves more: the first add on an empty list reserves 10
                // slots (step 10 × 1); the eleventh reserves 20 more (step 10 × 2, array 10 → 30).
                // Each reserve is capped at 8000.
                int growCount = ++this.modCount;
                node_arr = this.children;
                // Growth step is a quarter of the size, kept between 10 and 100.
                int step = node_arr.length / 4;
                if (step >= 10) {
                    if (step > 100) {
                        step = 100;
                    }
                } else {
                    step = 10;
                }
                int reserve = step * growCount;
                if (reserve > 8000) {
                    reserve = 8000;
                }
                if (reserve > 0 && pending <= 0) {
                    this.pendingCount = reserve;
                    length = node_arr.length;
                    Node[] grown = newArray(reserve + length);
                    if (length != 0) {
                        System.arraycopy(node_arr, 0, grown, 0, length);
                    }
                    this.children = grown;
                }
            }
            node_arr = this.children;
            // The next free slot is the first reserved one: with 30 slots and 20 pending, the node
            // goes to index 10.
            int slot = node_arr.length - this.pendingCount;
            node_arr[slot] = node;
            node.setIndex(slot);
            node.setParent(this);
            this.pendingCount--;
            return;
        }
        // Non-pooled path: the array grows by exactly one and the node takes the last index.
        node_arr = this.children;
        length = node_arr.length;
        Node[] grown = newArray(length + 1);
        this.children = grown;
        if (length > 0) {
            System.arraycopy(node_arr, 0, grown, 0, length);
        }
        this.children[length] = node;
        node.setIndex(length);
        node.setParent(this);
    }

    /**
     * Each child is detached, with index -1 and no parent, before the array is replaced. No
     * reserved slot is left pending.
     */
    public void clear() {
        Node[] node_arr = this.children;
        int i = 0;
        int length = node_arr.length;
        if (length == 0) {
            return;
        }
        while (i < length) {
            Node node = node_arr[i];
            if (node != null) {
                node.setIndex(-1);
                node.setParent(null);
                node_arr[i] = null;
            }
            i++;
        }
        // modCount is kept, so a later pooled add continues with the larger reserve it had
        // reached.
        this.pendingCount = 0;
        this.children = newArray(0);
    }

    /**
     * Removes null holes and renumbers survivors from 0; reserved tail slots are nulls and are
     * dropped too, which is why pendingCount is zeroed. E.g. [a, null, b] becomes [a, b], and b
     * moves from 2 to 1, firing onIndexChanged.
     */
    public final void compactChildren() {
        this.pendingCount = 0;
        Node[] nodeArr = this.children;
        if (nodeArr == null) {
            return;
        }
        int count = 0;
        for (Node node : nodeArr) {
            if (node != null) {
                count++;
            }
        }
        // With no holes the existing array is kept as is.
        if (count == nodeArr.length) {
            return;
        }
        Node[] new_node_arr = newArray(count);
        int i = 0;
        for (Node node : nodeArr) {
            if (node != null) {
                new_node_arr[i] = node;
                node.setIndex(i);
                i++;
            }
        }
        this.children = new_node_arr;
    }

    public final Cursor compact() {
        // Drops the reserved but unused tail slots.
        int pending = this.pendingCount;
        if (pending > 0) {
            // E.g. 30 slots with 20 pending are trimmed to the first 10.
            int size = this.children.length - pending;
            Node[] trimmed = newArray(size);
            if (size > 0) {
                System.arraycopy(this.children, 0, trimmed, 0, size);
            }
            this.children = trimmed;
            this.pendingCount = 0;
        }
        return new Cursor(this, 1);
    }

    @Override // wire.tree.ContainerNode
    public final Node[] getChildren() {
        return this.children;
    }

    /**
     * Negative or too-large indices return null instead of throwing; NodeIterator depends on this
     * at its end.
     */
    public final Node get(int i) {
        Node[] nodes = this.children;
        if (i >= nodes.length || i < 0) {
            return null;
        }
        return nodes[i];
    }

    /**
     * Pooling follows from the runtime type implementing Poolable, unless a subclass overrides
     * this.
     */
    public boolean isPooled() {
        return this instanceof Poolable;
    }

    /**
     * Trims the reserved tail as compact does, so NodeIterator's end equals the real child count.
     */
    public final Iterator iterator(boolean skipEmpty) {
        int pending = this.pendingCount;
        if (pending > 0) {
            int size = this.children.length - pending;
            Node[] trimmed = newArray(size);
            if (size > 0) {
                System.arraycopy(this.children, 0, trimmed, 0, size);
            }
            this.children = trimmed;
            this.pendingCount = 0;
        }
        if (this.children.length == 0) {
            return EmptyIterator.INSTANCE;
        }
        // A sole child is returned through a SingleIterator. With skipEmpty a null or dirty sole
        // child gives an empty iterator; without it a null sole child still does.
        if (children.length != 1) {
            return new NodeIterator(this, skipEmpty);
        } else {
            Node node_ = get(0);
            if (skipEmpty && (node_ == null || node_.isDirty())) {
                return EmptyIterator.INSTANCE;
            }
            if (node_ != null) {
                SingleIterator it = new SingleIterator();
                it.item = node_;
                return it;
            } else {
                return EmptyIterator.INSTANCE;
            }
        }
    }

    /**
     * Hook that remove calls once for each cleared slot; does nothing by default.
     */
    public void onRemoved(Node node) {
    }

    public abstract Node[] newArray(int i);

    /**
     * Compares by identity and clears every matching slot, so a node added twice is removed twice.
     * Unlike clear, the node keeps its index and parent values. Without compact the slot stays
     * null, and pooled adds do not fill it again.
     */
    public boolean remove(Node node, boolean compact) {
        Node[] node_arr = this.children;
        int length;
        boolean removed;
        int i;
        if (node == null) {
            return false;
        }
        length = node_arr.length;
        removed = false;
        for (i = 0; i < length; i++) {
            Node current = node_arr[i];
            if (node == current) {
                node_arr[i] = null;
                onRemoved(current);
                removed = true;
            }
        }
        if (removed && compact) {
            compactChildren();
        }
        return removed;
    }

    /**
     * Resizes to exactly i real children. A negative i counts as 0 and clears everything; growing
     * fills new slots with newInstance() nodes, and shrinking keeps the first i. E.g. 3 children
     * plus 7 pending and setSize(5): length 3, delta 2, a 5-slot array with new nodes at indices 3
     * and 4.
     */
    public final void setSize(int i) {
        if (i < 0) {
            i = 0;
        }
        if (i == 0) {
            clear();
            return;
        }
        Node[] nodeArr = this.children;
        // Unused reserved tail slots are not children, so they are left out of the count.
        int length = nodeArr.length - this.pendingCount;
        int delta = i - length;
        if (delta == 0) {
            return;
        }
        // The reserve state resets, so the next pooled add starts growth rounds again at step × 1.
        this.pendingCount = 0;
        this.modCount = 0;
        int newSize = delta + length;
        Node[] new_node_arr = newArray(newSize);
        // When shrinking, only the first newSize entries are copied.
        if (length > newSize) {
            length = newSize;
        }
        if (length > 0) {
            System.arraycopy(nodeArr, 0, new_node_arr, 0, length);
        }
        while (length < newSize) {
            Node nodeNewInstance = newInstance();
            new_node_arr[length] = nodeNewInstance;
            nodeNewInstance.setIndex(length);
            nodeNewInstance.setParent(this);
            length++;
        }
        this.children = new_node_arr;
    }

    @Override
    public String toString() {
        // The count includes reserved, unused tail slots.
        return "count=" + this.children.length;
    }
}
