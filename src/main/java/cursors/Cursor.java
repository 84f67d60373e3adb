/*
 * Iterates a NodeList's children at a fixed stride, stopping only on non-null slots. position
 * always holds the next slot to return, or a value at or past the length once iteration is done.
 */
package cursors;

import java.util.Iterator;

import wire.tree.NodeList;

/**
 * Walks a list's children step slots at a time, skipping nulls.
 */
public final class Cursor implements Iterator {
    public final NodeList list;
    public final int step;
    public int position;

    public Cursor(NodeList list, int step) {
        this.list = list;
        this.step = step;
        // Starting one step before 0 lets advance land on the first non-null slot. For children
        // [null, a, b] with step 2, slot 0 is null and slot 2 holds b, so b comes first and a is
        // never visited.
        this.position = -step;
        advance();
    }

    private void advance() {
        do {
            position += step;
        } while (position < list.children.length && list.children[position] == null);
    }

    @Override
    public boolean hasNext() {
        return position < list.children.length;
    }

    @Override
    public Object next() {
        Object node = list.get(position);
        advance();
        return node;
    }
}
