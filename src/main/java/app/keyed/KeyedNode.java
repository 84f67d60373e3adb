/*
 * A sized node with a KeyHeader, whose kind() reads the first byte of the header's buffer.
 */
package app.keyed;

import apk.signing.SizedNode;
import app.header.KeyHeader;

/**
 * A chunk whose header's first buffer byte is a kind that its group's entries share.
 */
public final class KeyedNode extends SizedNode {
    public KeyedNode(int type) {
        super(new KeyHeader(type), 0);
    }

    public byte kind() {
        return ((KeyHeader) body).buffer.data[0];
    }
}
