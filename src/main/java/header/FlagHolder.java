/*
 * Declares the 28-byte string pool header as chunk type 0x0001, with its fields registered in the
 * header's byte order.
 */
package header;

import app.data.IntField;
import app.header.Header;
import item.FlagItem;
import item.ValueFactory;

/**
 * String pool header. The flags word is split: its low byte (sorted) and flags, whose first byte
 * holds the UTF-8 bit.
 */
public final class FlagHolder extends Header {
    public final ValueFactory stringCount = new ValueFactory();
    public final ValueFactory styleCount = new ValueFactory();
    public final IntField sorted = new IntField(1);
    public final FlagItem flags = new FlagItem();
    public final ValueFactory stringStart = new ValueFactory();
    public final ValueFactory styleStart = new ValueFactory();

    public FlagHolder() {
        // 28 bytes is the 8-byte chunk header plus five 4-byte words, with the flags word split 1
        // + 3.
        super(0x0001, 28);
        addField(stringCount);
        addField(styleCount);
        // Sorted and flags are added next to each other so that together they fill one 4-byte
        // word.
        addField(sorted);
        addField(flags);
        addField(stringStart);
        addField(styleStart);
    }
}
