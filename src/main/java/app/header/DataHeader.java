/*
 * A 12-byte header of type TYPES[13], 0x0203, that adds one 4-byte buffer field after the common
 * fields.
 */
package app.header;

import data.Base;

/**
 * Header of a library chunk; buffer's first byte is the kind its entries share.
 */
public final class DataHeader extends Header {
    public final Base buffer = new Base(4);

    public DataHeader() {
        super(typeOf(13), 12);
        addField(buffer);
    }
}
