/*
 * Walks a NodeList's children array by position up to a length fixed at construction, optionally
 * skipping null or dirty nodes. When skipping, hasNext and next both call advance, so position
 * rests on a usable node or at end.
 */
package wire.tree;

import java.util.Iterator;

public final class NodeIterator implements Iterator {
    public final boolean skipEmpty;
    public final NodeList list;
    public final int end;
    public int position;

    public NodeIterator(NodeList nodeList, boolean skipEmpty) {
        this.list = nodeList;
        this.skipEmpty = skipEmpty;
        this.position = 0;
        // end is fixed here, so later growth or trimming of the list's array is not seen.
        this.end = nodeList.children.length;
    }

    // Moves past null and dirty entries when skipping is enabled.
    public final void advance() {
        if (!skipEmpty || position >= end) return;

        NodeList nodeList = list;
        Node node = nodeList.get(this.position);
        do {
            if (node != null && !node.isDirty()) { return; }
            // get returns null for positions out of range, so stepping onto end cannot throw.
            node = nodeList.get(++this.position);
        } while (this.position < end);
    }

    @Override
    public final boolean hasNext() {
        advance();
        return !(position >= end);
    }

    @Override
    public final Object next() {
        if (position >= end) { return null; }
        Node node = list.get(position);
        position++;
        advance();
        return node;
    }
}
