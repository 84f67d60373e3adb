/*
 * Holds the span triples of one style as a flat int array. accept scans the visitor's bytes from
 * its position until it finds the -1 that ends the list, copies the ints before it, and moves past
 * the terminator. toBytes, computeSize and writeTo rebuild that same layout from values and append
 * -1 again. getString looks up span names by index through the nearest enclosing
 * AbstractStringPool, so the item has to sit inside a pool tree for any lookup to succeed.
 */
package item;

import java.io.OutputStream;
import java.util.HashSet;

import data.Base;
import res.pool.AbstractStringPool;
import visitors.Visitor;
import walk.WalkState;
import wire.tree.Node;

/**
 * The spans of the string with the same index: (name, first, last) triples, ended by a name of -1.
 */
public final class StyleItem extends Node {
    public int[] values = new int[0];
    public PoolItem boundString;
    public Ref ref;
    public final HashSet spanKeys = new HashSet();

    /** Number of spans. */
    public int size() {
        return values.length / 3;
    }

    public int getIntAt(int i) {
        return values[i];
    }

    public PoolItem getString(int i) {
        AbstractStringPool pool = (AbstractStringPool) findAncestorInstance(AbstractStringPool.class);
        // Returns null when the item has no AbstractStringPool ancestor.
        return pool == null ? null : pool.getByIndex(i);
    }

    @Override
    public void accept(Visitor visitor) {
        int n = 0;
        // The scan steps by 3 because only a triple's first int is checked for -1. For spans
        // (5,0,3) and (7,4,9) followed by -1, n ends at 6.
        while (readInt(visitor.position + n * 4, visitor.bytes) != -1) {
            n += 3;
        }
        values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = readInt(visitor.position + i * 4, visitor.bytes);
        }
        // The + 4 consumes the -1 terminator, leaving the visitor at the byte after this style.
        visitor.skip(n * 4 + 4);
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[values.length * 4 + 4];
        for (int i = 0; i < values.length; i++) {
            writeInt(i * 4, values[i], bytes);
        }
        writeInt(values.length * 4, -1, bytes);
        return bytes;
    }

    @Override
    public int computeSize() {
        // This equals toBytes().length without building the array.
        return values.length * 4 + 4;
    }

    @Override
    public int writeTo(OutputStream outputStream) {
        return Base.write(outputStream, toBytes());
    }

    @Override
    public void visit(WalkState walkState) {
        walkState.pass(this);
    }
}
