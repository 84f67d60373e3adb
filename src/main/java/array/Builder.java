/*
 * Reads and writes the items of a string pool as a child list of the pool chunk. Reading takes the
 * count from countReference, reads the offset table, then reads each item at chunk start +
 * startReference + its offset. finish rebuilds the table from the items' current sizes. Size,
 * walk, byte and write output all add zero padding to a 4-byte boundary. Subclasses choose the
 * item type.
 */
package array;

import java.io.OutputStream;

import apk.signing.SizedNode;
import app.data.CountField;
import app.tree.PackedTable;
import app.tree.Poolable;
import data.Base;
import item.PoolItem;
import visitors.Visitor;
import walk.WalkState;
import wire.tree.Node;
import wire.tree.NodeList;

/**
 * The items of a string pool, with their offset table and the header fields that give their
 * count and start. utf8 is the UTF-8 flag the items are encoded with. The data is padded to 4.
 */
public abstract class Builder extends NodeList implements Poolable {
    public final PackedTable offsets;
    public final CountField countReference;
    public final CountField startReference;
    public boolean utf8;

    public Builder(PackedTable offsets, CountField countReference, CountField startReference, boolean utf8) {
        this.offsets = offsets;
        this.countReference = countReference;
        this.startReference = startReference;
        this.utf8 = utf8;
    }

    public void setUtf8(boolean utf8) {
        this.utf8 = utf8;
        for (Node node : children) {
            if (node instanceof PoolItem item) {
                item.setUtf8(utf8);
            }
        }
    }

    @Override
    public void accept(Visitor visitor) {
        // The parent must be the SizedNode pool. The table's position is its offset within that
        // chunk.
        SizedNode pool = (SizedNode) parent;
        int chunk = pool.chunkStart();
        int count = countReference.value;
        offsets.setSize(count, false);
        visitor.seek(chunk + pool.indexOf(offsets));
        offsets.accept(visitor);
        setSize(count);
        for (int i = 0; i < count; i++) {
            // With chunk start 0x100, startReference 0x40 and table offset 6, the item is read at
            // 0x146.
            visitor.seek(chunk + startReference.value + offsets.getOffset(i));
            get(i).dispatch(visitor);
        }
    }

    /** Drops the slots reserved by add. */
    @Override
    public void prepare() {
        compact();
    }

    @Override
    public void finish() {
        offsets.setSize(children.length, false);
        int offset = 0;
        // Offsets are running sums of sizes: items of 6, 10 and 4 bytes get offsets 0, 6 and 16. A
        // null child adds nothing.
        for (int i = 0; i < children.length; i++) {
            offsets.setOffset(i, offset);
            Node node = children[i];
            offset += node == null ? 0 : node.computeSize();
        }
    }

    public final int padding() {
        int size = super.computeSize();
        // Pads up to the next multiple of 4: 13 bytes need 3, 16 bytes need 0, and an empty list
        // needs none.
        return size == 0 ? 0 : (4 - size % 4) % 4;
    }

    @Override
    public int computeSize() {
        return super.computeSize() + padding();
    }

    @Override
    public void visit(WalkState walkState) {
        super.visit(walkState);
        if (!walkState.found) {
            // Padding counts toward the walk's total only while the target has not been found.
            walkState.result += padding();
        }
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = super.toBytes();
        return bytes == null ? null : Node.concatBytes(bytes, new byte[padding()]);
    }

    @Override
    public int writeTo(OutputStream outputStream) {
        return super.writeTo(outputStream) + Base.write(outputStream, new byte[padding()]);
    }
}
