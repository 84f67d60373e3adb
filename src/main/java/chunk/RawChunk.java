/*
 * Reads a chunk it does not recognise as a whole: it sizes its byte array from the chunk's own
 * size field, then copies that many bytes.
 */
package chunk;

import data.Base;
import visitors.Visitor;
import wire.tree.Node;

/**
 * A chunk kept as its bytes, for chunk types no class reads.
 */
public final class RawChunk extends Base {
    public RawChunk() {
        super(0);
    }

    @Override
    public void accept(Visitor visitor) {
        // The int four bytes past the current position is the chunk's total size. Sizing data to
        // it first makes the read take the whole chunk. The old bytes are not kept.
        resize(Node.readInt(visitor.position + 4, visitor.bytes), false);
        super.accept(visitor);
    }
}
