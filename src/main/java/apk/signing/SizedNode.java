/*
 * Treats a size-prefixed chunk as a container node whose child 0 is its header. add appends
 * children, growing the array and setting each child's index and parent. accept reads the header
 * and then the body, and then seeks to the chunk start plus the header's chunk size, so a body
 * that reads too little or too much still leaves the visitor at the chunk's end. finish lets a
 * subclass emit its body first and then stores the computed size in the header.
 */
package apk.signing;

import app.header.Header;
import chunk.RawChunk;
import visitors.Visitor;
import wire.tree.ContainerNode;
import wire.tree.Node;

/**
 * A chunk: its header (body) and the nodes after it. Reading ends at the chunk size the header
 * gives; finishing writes the chunk size back.
 */
public abstract class SizedNode extends ContainerNode {
    public final Header body;
    public Node[] nodes;
    public int count;

    public SizedNode(Header header, int capacity) {
        this.body = header;
        // The extra slot is for the header, which takes index 0.
        this.nodes = new Node[capacity + 1];
        add(header);
    }

    public final void add(Node node) {
        if (count == nodes.length) {
            // A full array grows to count + 4. For example, capacity 2 gives length 3, and the
            // fourth add makes the length 7.
            Node[] grown = new Node[count + 4];
            System.arraycopy(nodes, 0, grown, 0, count);
            nodes = grown;
        }
        nodes[count] = node;
        node.setIndex(count);
        node.setParent(this);
        count++;
    }

    @Override
    public Node[] getChildren() {
        // When the array is exactly full, the backing array itself is returned, not a copy.
        if (count == nodes.length) {
            return nodes;
        }
        Node[] children = new Node[count];
        System.arraycopy(nodes, 0, children, 0, count);
        return children;
    }

    /** Absolute position of the chunk's first byte, once read. */
    public final int chunkStart() {
        return body.origin.value - body.baseIndex();
    }

    @Override
    public void accept(Visitor visitor) {
        int start = visitor.position;
        body.dispatch(visitor);
        readBody(visitor);
        // start is taken before the header is read, so the chunk size counts the header as well.
        visitor.seek(start + body.chunkSize.value);
        onFinished();
    }

    /** Reads the nodes after the header, in order. */
    public void readBody(Visitor visitor) {
        // Starts at 1 because the header in slot 0 was already read by accept.
        for (int i = 1; i < count; i++) {
            nodes[i].dispatch(visitor);
        }
    }

    /** Reads the chunks up to this chunk's end, each through readChunk. */
    public final void readChunks(Visitor visitor) {
        int end = chunkStart() + body.chunkSize.value;
        int last = -1;
        // Stops when fewer than 8 bytes remain before the end. For example, with end 100 and
        // position 96, 104 > 100 ends the loop. The position > last check ends it if a chunk read
        // leaves the position unmoved, which would otherwise loop forever.
        while (visitor.position + 8 <= end && visitor.position > last) {
            last = visitor.position;
            readChunk(visitor, visitor.peekType());
        }
    }

    /** Reads one chunk of the given type, kept as its bytes. */
    public void readChunk(Visitor visitor, int type) {
        RawChunk raw = new RawChunk();
        // Added before reading, so the raw chunk already has its index and parent while it reads.
        add(raw);
        raw.dispatch(visitor);
    }

    public void emitBody() {
    }

    public void onFinished() {
    }

    @Override
    public void finish() {
        emitBody();
        // emitBody runs first so the size computed afterwards reflects anything it changed.
        body.chunkSize.setValue(computeSize());
    }
}
