/*
 * Abstract wire-tree node holding its slot index in the parent (-1 when detached), a parent link,
 * a next link and a dirty flag, plus static little-endian helpers for reading and writing
 * fixed-width values in byte arrays. Subclasses supply sizing, byte form, stream writing, visitor
 * acceptance and the target search; dispatch and writeIfDirty wrap accept and writeTo. A node
 * marked dirty is skipped by writeIfDirty.
 */
package wire.tree;

import walk.WalkState;

import java.io.OutputStream;

import visitors.Observer;
import visitors.Visitor;

public abstract class Node {
    public int index;
    public Node next;
    public Node parent;
    public boolean dirty;

    public Node() {
        this.index = -1;
        this.dirty = false;
    }

    /**
     * Null and zero-length inputs both count as empty; when one side is empty the other array
     * itself is returned, not a copy, e.g. concatBytes(null, b) returns b.
     */
    public static byte[] concatBytes(byte[] first, byte[] second) {
        boolean firstEmpty = first == null || first.length == 0;
        boolean secondEmpty = second == null || second.length == 0;
        if (firstEmpty && secondEmpty) {
            return null;
        }
        if (firstEmpty) {
            return second;
        }
        if (secondEmpty) {
            return first;
        }
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }

    /**
     * Bit 0 is the least significant; bytes[pos] = 0x05 gives true for bits 0 and 2. There is no
     * range check on pos here.
     */
    public static boolean readBit(int pos, int bit, byte[] bytes) {
        return (1 & ((bytes[pos] & 255) >> bit)) == 1;
    }

    /**
     * Little-endian: bytes {1,0,0,0} at pos give 1. Fewer than 4 bytes left returns 0, which looks
     * the same as a stored zero.
     */
    public static int readInt(int pos, byte[] bytes) {
        if (pos + 4 > bytes.length) {
            return 0;
        }
        return ((bytes[pos + 3] & 255) << 24) | ((bytes[pos] & 255) | ((bytes[pos + 1] & 255) << 8) | ((bytes[pos + 2] & 255) << 16));
    }

    /**
     * Builds from the highest byte (pos+7) down to pos, giving the same little-endian layout as
     * readInt; returns 0 when fewer than 8 bytes remain.
     */
    public static long readLong(int pos, byte[] bytes) {
        if (pos + 8 > bytes.length) {
            return 0;
        }
        long value = 0;
        for (int i = pos + 7; i >= pos; i--) {
            value = (value << 8) | (bytes[i] & 255);
        }
        return value;
    }

    /**
     * Little-endian; {0xFF,0x7F} gives 0x7FFF. Returns 0 when fewer than 2 bytes remain.
     */
    public static short readShort(int pos, byte[] bytes) {
        if (pos + 2 > bytes.length) {
            return 0;
        }
        return (short) ((bytes[pos] & 255) | ((bytes[pos + 1] & 255) << 8));
    }

    /**
     * Mirror of readInt, least significant byte at pos; does nothing when fewer than 4 bytes
     * remain.
     */
    public static void writeInt(int pos, int data, byte[] bytes) {
        if (pos + 4 > bytes.length) {
            return;
        }
        bytes[pos + 3] = (byte) ((data >>> 24) & 255);
        bytes[pos + 2] = (byte) ((data >>> 16) & 255);
        bytes[pos + 1] = (byte) ((data >>> 8) & 255);
        bytes[pos] = (byte) (data & 255);
    }

    /**
     * Same little-endian layout as readShort, but the argument order is data, bytes, pos, unlike
     * writeInt.
     */
    public static void writeShort(short data, byte[] bytes, int pos) {
        bytes[pos + 1] = (byte) ((data >>> 8) & 255);
        bytes[pos] = (byte) (data & 255);
    }

    public abstract void accept(Visitor visitor);

    public abstract int computeSize();

    /**
     * The next link is cast to Observer, so any node put in next must implement Observer or
     * dispatch throws ClassCastException.
     */
    public final void dispatch(Visitor visitor) {
        accept(visitor);
        Node node = this.next;
        if (node != null) {
            ((Observer) node).onChildDispatched(this);
        }
    }

    /**
     * Matches the exact runtime class only, so subclasses of cls are passed over;
     * findAncestorInstance accepts them. The search starts at the parent, never at this node.
     */
    public final Node findAncestor(Class<?> cls) {
        for (Node node = this.parent; node != null; node = node.parent) {
            if (node.getClass() == cls) {
                return node;
            }
        }
        return null;
    }

    public final Node findAncestorInstance(Class<?> cls) {
        for (Node node = this.parent; node != null; node = node.parent) {
            if (cls.isInstance(node)) {
                return node;
            }
        }
        return null;
    }

    /**
     * The answer is whatever WalkState.result holds after the subclass's visit has run.
     */
    public final int indexOf(Node node) {
        WalkState walkState = new WalkState(node);
        visit(walkState);
        return walkState.result;
    }

    public boolean isDirty() { return this.dirty; }

    public void markDirty() { this.dirty = true; }

    public void onIndexChanged(int i) { }

    /**
     * onIndexChanged fires only when moving between two real positions: 3 to 5 notifies, while -1
     * to 5 or 5 to -1 only updates the field.
     */
    public final void setIndex(int i) {
        int oldIndex = this.index;
        if (i != oldIndex) {
            this.index = i;
            if (oldIndex == -1 || i == -1) { return; }
            onIndexChanged(i);
        }
    }

    /**
     * Passing the node itself is ignored and keeps the old parent.
     */
    public final void setParent(Node node) {
        if (node == this) {
            return;
        }
        this.parent = node;
    }

    public abstract int writeTo(OutputStream outputStream);

    public abstract byte[] toBytes();

    public abstract void visit(WalkState walkState);

    // Nodes marked by markDirty() write nothing.
    public final int writeIfDirty(OutputStream outputStream) {
        return isDirty() ? 0 : writeTo(outputStream);
    }
}
