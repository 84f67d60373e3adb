/*
 * Holds a type spec chunk: a 16-byte header with id and counts, followed by one 4-byte flags word
 * per entry.
 */
package res;

import apk.signing.SizedNode;
import app.data.IntField;
import app.header.Header;
import data.IntList;
import visitors.Visitor;

/**
 * A type's spec: one flags word per entry.
 */
public final class TypeSpecChunk extends SizedNode {
    public final IntField id = new IntField(1);
    public final IntField res0 = new IntField(1);
    public final IntField typesCount = new IntField(2);
    public final IntField entryCount = new IntField(4);
    public final IntList flags = new IntList();

    public TypeSpecChunk() {
        super(new Header(0x0202, 16), 1);
        body.addField(id);
        body.addField(res0);
        body.addField(typesCount);
        body.addField(entryCount);
        add(flags);
    }

    @Override
    public void readBody(Visitor visitor) {
        // The list is sized at four bytes per entry before reading, so 10 entries read 40 bytes.
        flags.resize(entryCount.value * 4, false);
        flags.accept(visitor);
    }

    @Override
    public void emitBody() {
        // On write, the entry count is taken from the flags list's size.
        entryCount.setValue(flags.size());
    }
}
