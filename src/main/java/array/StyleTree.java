/*
 * A Builder of StyleItem nodes for a pool's style section. When there are styles, eight 0xff bytes
 * follow the padded items in size, walk, byte and write output. An empty tree produces nothing.
 */
package array;

import java.io.OutputStream;

import app.data.CountField;
import app.tree.PackedTable;
import data.Base;
import item.StyleItem;
import walk.WalkState;
import wire.tree.Node;

/**
 * The styles of a string pool. Style data ends with two more -1 words.
 */
public final class StyleTree extends Builder {
    private static final byte[] END = {-1, -1, -1, -1, -1, -1, -1, -1};

    public StyleTree(PackedTable offsets, CountField count, CountField start) {
        // Styles are built with the UTF-8 flag off.
        super(offsets, count, start, false);
    }

    @Override
    public Node newInstance() {
        return new StyleItem();
    }

    @Override
    public Node[] newArray(int i) {
        return new StyleItem[i];
    }

    @Override
    public int computeSize() {
        // Two 12-byte styles give 24 bytes, which need no padding, plus 8: 32 bytes.
        return children.length == 0 ? 0 : super.computeSize() + END.length;
    }

    @Override
    public void visit(WalkState walkState) {
        super.visit(walkState);
        if (!walkState.found && children.length != 0) {
            walkState.result += END.length;
        }
    }

    @Override
    public byte[] toBytes() {
        return children.length == 0 ? null : Node.concatBytes(super.toBytes(), END);
    }

    @Override
    public int writeTo(OutputStream outputStream) {
        if (children.length == 0) {
            return 0;
        }
        return super.writeTo(outputStream) + Base.write(outputStream, END);
    }
}
