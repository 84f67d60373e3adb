/*
 * Marks a chunk header whose chunk has body bytes after the header; it adds nothing to Header.
 */
package chunk;

import app.header.Header;

/**
 * Header of a chunk that carries a body after it.
 */
public class Body extends Header {
    public Body(int type, int headerSize) {
        super(type, headerSize);
    }
}
