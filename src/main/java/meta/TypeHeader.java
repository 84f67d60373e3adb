/*
 * Header of a resource table type chunk (type 0x0201, 20 header bytes). Its fields are read in the
 * order added: type id, flags, reserved, entry count, entries start, then the configuration.
 */
package meta;

import app.data.IntField;
import app.header.Header;
import data.Base;
import restable.Config;

public final class TypeHeader extends Header {
    public final Base typeId = new Base(1);
    public final IntField flags = new IntField(1);
    public final IntField reserved = new IntField(2);
    public final IntField entryCount = new IntField(4);
    public final IntField entriesStart = new IntField(4);
    public final Config config = new Config();

    public TypeHeader() {
        super(0x0201, 20);
        addField(typeId);
        addField(flags);
        addField(reserved);
        addField(entryCount);
        addField(entriesStart);
        // The configuration goes last because its size comes from its own first word.
        addField(config);
    }
}
