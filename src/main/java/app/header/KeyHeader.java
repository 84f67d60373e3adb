/*
 * A 12-byte header of the given type, with one 4-byte buffer field appended.
 */
package app.header;

import data.Base;

/**
 * Header of a keyed node; buffer's first byte is its kind.
 */
public final class KeyHeader extends Header {
    public final Base buffer = new Base(4);

    public KeyHeader(int type) {
        super(type, 12);
        addField(buffer);
    }
}
