/*
 * Base for wire-tree nodes that delegate their work to the array from getChildren(); every
 * traversal tolerates a null array and skips null children. Size, byte form and stream writing
 * return an empty result (0 or null) when this node is dirty, and otherwise sum or concatenate the
 * child results. flush runs prepare, flushChildren and finish in that order, only on a non-dirty
 * node, and recurses only into children that implement Flushable. visit does a depth-first search
 * for WalkState.target and stops once found is set.
 */
package wire.tree;

import walk.WalkState;

import java.io.OutputStream;

import visitors.Visitor;

public abstract class ContainerNode extends Node implements Flushable {
    public ContainerNode() {
    }

    public abstract void finish();

    public abstract Node[] getChildren();

    public void prepare() {
    }

    /**
     * Each child is dispatched rather than just accepted, so after its accept the child's next
     * link, if any, is notified as an Observer.
     */
    @Override
    public void accept(Visitor visitor) {
        Node[] children = getChildren();
        if (children == null) {
            return;
        }
        for (Node node : children) {
            if (node != null) {
                node.dispatch(visitor);
            }
        }
    }

    @Override
    public int computeSize() {
        if (isDirty()) {
            return 0;
        }
        Node[] nodeArrChildren = getChildren();
        if (nodeArrChildren == null) {
            return 0;
        }
        int iComputeSize = 0;
        for (Node node : nodeArrChildren) {
            if (node != null) {
                iComputeSize += node.computeSize();
            }
        }
        return iComputeSize;
    }

    @Override
    public final void flush() {
        if (isDirty()) {
            return;
        }
        prepare();
        flushChildren();
        finish();
    }

    public void flushChildren() {
        Node[] children = getChildren();
        if (children == null) {
            return;
        }
        for (Node node : children) {
            if (node instanceof Flushable) {
                ((Flushable) node).flush();
            }
        }
    }

    @Override
    public byte[] toBytes() {
        if (isDirty()) {
            return null;
        }
        Node[] nodeArrChildren = getChildren();
        if (nodeArrChildren == null) {
            return null;
        }
        byte[] bytes = null;
        for (Node node : nodeArrChildren) {
            if (node != null) {
                // concatBytes returns null when both sides are empty, so children that produce
                // nothing keep the result null instead of an empty array.
                bytes = Node.concatBytes(bytes, node.toBytes());
            }
        }
        return bytes;
    }

    @Override
    public void visit(WalkState walkState) {
        if (walkState.found) {
            return;
        }
        // A match on this container ends the search before its children are looked at; the found
        // flag set here makes the enclosing loops return early.
        if (walkState.target == this) {
            walkState.found = true;
            return;
        }
        Node[] nodeArrChildren = getChildren();
        if (nodeArrChildren == null) {
            return;
        }
        int i = 0;
        int length = nodeArrChildren.length;
        while (i < length) {
            if (walkState.found) {
                return;
            }
            Node node = nodeArrChildren[i];
            if (node != null) {
                node.visit(walkState);
            }
            i++;
        }
    }

    @Override // wire.tree.Node
    public int writeTo(OutputStream outputStream) {
        if (isDirty()) {
            return 0;
        }
        Node[] nodeArrChildren = getChildren();
        if (nodeArrChildren == null) {
            return 0;
        }
        int i = 0;
        for (Node node : nodeArrChildren) {
            if (node != null) {
                // writeIfDirty gives 0 for dirty children, so the total counts only what non-dirty
                // children wrote.
                i += node.writeIfDirty(outputStream);
            }
        }
        return i;
    }
}
