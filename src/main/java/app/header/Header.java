/*
 * Models a chunk header as an ordered array of field nodes followed by an extra buffer. Subclasses
 * append fields with addField after the three common ones. Reading visits the fields in that
 * order, keeps any leftover header bytes in extra, then seeks to the body start. finish recomputes
 * headerSize from the current fields, so a changed layout writes a matching size.
 */
package app.header;

import app.data.CountField;
import app.data.IntField;
import data.Base;
import visitors.Visitor;
import wire.tree.ContainerNode;
import wire.tree.Node;

/**
 * Chunk header: type, header size (where the chunk's body starts) and chunk size, then
 * the fields of subclasses. Header bytes past the known fields are kept in extra.
 */
public class Header extends ContainerNode {
    /** Chunk types by kind; typeCode() gives a type's index here. */
    public static final int[] TYPES = {0x0000, 0x0001, 0x0002, 0x0003, 0x0180, 0x0100, 0x0101,
            0x0102, 0x0103, 0x0104, 0x0200, 0x0201, 0x0202, 0x0203, 0x0204, 0x0205, 0x0206};

    public final CountField type = new CountField(2);
    public final CountField headerSize = new CountField(2);
    public final CountField chunkSize = new CountField(4);
    /** Stream position just past the header once read. */
    public final IntField origin = new IntField(4);
    public final Base extra = new Base(0);
    public Node[] fields = new Node[0];

    public Header(int type, int headerSize) {
        this.type.setValue(type);
        this.headerSize.setValue(headerSize);
        addField(this.type);
        addField(this.headerSize);
        addField(this.chunkSize);
    }

    public final void addField(Node node) {
        Node[] grown = new Node[fields.length + 1];
        System.arraycopy(fields, 0, grown, 0, fields.length);
        grown[fields.length] = node;
        node.setParent(this);
        // A field's index is its position in fields; the array is replaced by a copy one element
        // longer.
        node.setIndex(fields.length);
        fields = grown;
    }

    public static int typeOf(int kind) {
        // kind indexes TYPES, so typeOf(13) is 0x0203. A kind past 16 throws.
        return TYPES[kind];
    }

    public final int typeCode() {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type.value) {
                return i;
            }
        }
        // A type missing from TYPES gives -1.
        return -1;
    }

    public final int baseIndex() {
        return headerSize.value;
    }

    @Override
    public Node[] getChildren() {
        Node[] children = new Node[fields.length + 1];
        System.arraycopy(fields, 0, children, 0, fields.length);
        children[fields.length] = extra;
        return children;
    }

    @Override
    public void accept(Visitor visitor) {
        int start = visitor.position;
        for (Node field : fields) {
            field.dispatch(visitor);
        }
        // Header bytes left after the known fields: a headerSize of 16 with 12 bytes of fields
        // read leaves 4 for extra. A negative result, where the fields are longer than headerSize,
        // is clamped to 0.
        int rest = headerSize.value - (visitor.position - start);
        extra.resize(Math.max(rest, 0), false);
        extra.accept(visitor);
        // The body always starts headerSize bytes after start, even when the fields read past that
        // point.
        visitor.seek(start + headerSize.value);
        origin.setValue(visitor.position);
    }

    @Override
    public void finish() {
        headerSize.setValue(computeSize());
    }
}
