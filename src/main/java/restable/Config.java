/*
 * A configuration block of variable length. accept peeks at its first word as its size, resizes to
 * that, then reads the block. toString names a few qualifiers found at fixed byte offsets.
 */
package restable;

import data.Base;
import visitors.Visitor;
import wire.tree.Node;

/**
 * A type chunk's configuration; its first word is its own size.
 */
public final class Config extends Base {
    public Config() {
        super(0);
    }

    @Override
    public void accept(Visitor visitor) {
        // The size word is read at the current position before the block, size word included, is
        // read by the superclass.
        resize(Node.readInt(visitor.position, visitor.bytes), false);
        super.accept(visitor);
    }

    /** The keyboard (byte 16) and colour mode (byte 49) qualifiers set, or "default". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (data.length > 16) {
            append(sb, KeyMode.VALUES, data[16] & 0xff);
        }
        if (data.length > 49) {
            // Two fields share byte 49: the low two bits go to CgMode and bits 2 and 3 go to
            // DataRate.
            append(sb, CgMode.VALUES, data[49] & 0x03);
            append(sb, DataRate.VALUES, data[49] & 0x0c);
        }
        // Each match adds a leading dash, which is dropped here; for example, matches a and b give
        // a-b.
        return sb.length() == 0 ? "default" : sb.substring(1);
    }

    private static void append(StringBuilder sb, Qualifier[] values, int id) {
        for (Qualifier qualifier : values) {
            // Every qualifier with a matching id is appended, so equal ids in a table append more
            // than once.
            if (qualifier.id == id) {
                sb.append('-').append(qualifier);
            }
        }
    }
}
