/*
 * Reads a descriptor header at offset in the data buffer. Four ints give the fields-table offset
 * and then the entry, key and value counts. From offset + 16 come three runs of 8-byte records, in
 * entry, key, value order. Each accessor returns a ProtoIntMapper over its run, or IntMapper.NONE
 * when that run's count is zero.
 */
package entries;

import java.util.Set;

import app.core.DexFile;
import app.core.ProtoIntMapper;

public final class MessageFieldDescriptor extends SetDescriptor {
    public final int offset;
    public final DexFile source;

    public MessageFieldDescriptor(DexFile dexFile, int i) {
        this.source = dexFile;
        this.offset = i;
    }

    @Override // entries.SetDescriptor
    public final IntMapper keys() {
        int keyCount = this.source.dataBuffer.readInt(this.offset + 8);
        if (keyCount == 0) {
            return IntMapper.NONE;
        }
        // Keys follow the entries: with 3 entries at offset 40 they start at 40 + 16 + 24 = 80.
        return new ProtoIntMapper(this, (this.source.dataBuffer.readInt(this.offset + 4) * 8) + 16 + this.offset, keyCount);
    }

    @Override // entries.SetDescriptor
    public final IntMapper values() {
        int valueCount = this.source.dataBuffer.readInt(this.offset + 12);
        if (valueCount == 0) {
            return IntMapper.NONE;
        }
        int entryCount = this.source.dataBuffer.readInt(this.offset + 4);
        int keyCount = this.source.dataBuffer.readInt(this.offset + 8);
        // Values follow both earlier runs: with 2 entries and 3 keys at offset 40 they start at 40
        // + 16 + 16 + 24 = 96.
        return new ProtoIntMapper(this, (keyCount * 8) + (entryCount * 8) + 16 + this.offset, valueCount);
    }

    @Override // entries.SetDescriptor
    public final IntMapper entries() {
        int entryCount = this.source.dataBuffer.readInt(this.offset + 4);
        return entryCount == 0 ? IntMapper.NONE : new ProtoIntMapper(this, this.offset + 16, entryCount);
    }

    @Override // entries.SetDescriptor
    public final Set fields() {
        DexFile dexFile = this.source;
        return SetDescriptor.fieldsOf(dexFile, dexFile.dataBuffer.readInt(this.offset));
    }
}
