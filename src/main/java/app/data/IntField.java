/*
 * Keeps a 1-, 2- or 4-byte unsigned integer in step with its raw bytes: accept decodes after
 * reading, and setValue encodes into the bytes.
 */
package app.data;

import data.Base;
import visitors.Visitor;
import wire.tree.Node;

/**
 * Unsigned little-endian integer of 1, 2 or 4 bytes; value mirrors data.
 */
public class IntField extends Base {
    public int value;

    public IntField(int width) {
        super(width);
    }

    @Override
    public void accept(Visitor visitor) {
        super.accept(visitor);
        switch (data.length) {
            case 1 -> value = data[0] & 0xff;
            case 2 -> value = Node.readShort(0, data) & 0xffff;
            // Any width other than 1 or 2 is read as 4 bytes. A 4-byte value above 0x7fffffff
            // shows up as negative in value.
            default -> value = Node.readInt(0, data);
        }
    }

    public void setValue(int value) {
        this.value = value;
        switch (data.length) {
            // Narrowing casts keep only the low bytes, so setValue(0x1ff) on a 1-byte field stores
            // 0xff in data while value keeps 0x1ff.
            case 1 -> data[0] = (byte) value;
            case 2 -> Node.writeShort((short) value, data, 0);
            default -> Node.writeInt(0, value, data);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
