/*
 * Models a node that is just a byte array: reading fills it, writing emits it unchanged, and a
 * tree walk passes over it. Its length is set beforehand, either at construction or by resize.
 */
package data;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import visitors.Visitor;
import walk.WalkState;
import wire.tree.Node;

/**
 * A leaf of raw bytes: reads and writes data as it is.
 */
public class Base extends Node {
    public byte[] data;

    public Base(int size) {
        this.data = new byte[size];
    }

    /** Gives data the new size, copying the old bytes when keep is true. */
    public void resize(int size, boolean keep) {
        // The same size returns early, keeping the existing array and its bytes whatever keep
        // says.
        if (size == data.length) {
            return;
        }
        byte[] bytes = new byte[size];
        if (keep) {
            // Copies only the shorter length, so growing leaves the new tail zeroed and shrinking
            // cuts bytes off the end.
            System.arraycopy(data, 0, bytes, 0, Math.min(size, data.length));
        }
        this.data = bytes;
    }

    @Override
    public void accept(Visitor visitor) {
        // The read is sized by data's current length, so a subclass that learns its size from the
        // input must resize first, as RawChunk does.
        visitor.readFully(data);
    }

    @Override
    public int computeSize() {
        return isDirty() ? 0 : data.length;
    }

    @Override
    public int writeTo(OutputStream outputStream) {
        return write(outputStream, data);
    }

    /** Writes bytes to outputStream and gives their count. */
    public static int write(OutputStream outputStream, byte[] bytes) {
        try {
            outputStream.write(bytes);
        } catch (IOException e) {
            // Wrapping the IOException in UncheckedIOException lets writeTo return a count without
            // declaring IOException. The count is always the full array length.
            throw new UncheckedIOException(e);
        }
        return bytes.length;
    }

    @Override
    public byte[] toBytes() {
        return isDirty() ? null : data;
    }

    @Override
    public void visit(WalkState walkState) {
        walkState.pass(this);
    }
}
