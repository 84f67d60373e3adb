/*
 * A resource-map chunk of type 0x0180 with an 8-byte header. It holds a flat array of 32-bit ids,
 * copied between items and the ids buffer when reading and when emitting.
 */
package array;

import apk.signing.SizedNode;
import app.header.Header;
import data.Base;
import visitors.Visitor;
import wire.tree.Node;

/**
 * An XML document's resource map: items[i] is the resource id of the attribute name at string i.
 */
public final class TableArray extends SizedNode {
    public int[] items = new int[0];
    public final Base ids = new Base(0);

    public TableArray() {
        super(new Header(0x0180, 8), 1);
        add(ids);
    }

    @Override
    public void readBody(Visitor visitor) {
        // The body length is rounded down to whole ids: chunkSize 30 with header 8 gives 22, read
        // as 20 bytes, which is 5 ids.
        ids.resize((body.chunkSize.value - body.baseIndex()) & ~3, false);
        ids.accept(visitor);
        items = new int[ids.data.length / 4];
        for (int i = 0; i < items.length; i++) {
            items[i] = Node.readInt(i * 4, ids.data);
        }
    }

    @Override
    public void emitBody() {
        // The buffer is rebuilt from items, so edits to items reach the output only through
        // emitBody.
        ids.resize(items.length * 4, false);
        for (int i = 0; i < items.length; i++) {
            Node.writeInt(i * 4, items[i], ids.data);
        }
    }
}
