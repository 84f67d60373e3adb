package entries;

import java.util.Set;

import app.core.DexFile;
import app.core.ProtoIntMapper;

/**
 * The header at offset holds the field-set offset, then the entry, key and value counts at +4, +8
 * and +12. The 8-byte records start at +16 in that order.
 */
public final class MessageFieldDescriptor extends SetDescriptor {
    public final int offset;
    public final DexFile source;

    public MessageFieldDescriptor(DexFile dexFile, int i) {
        this.source = dexFile;
        this.offset = i;
    }

    @Override // entries.SetDescriptor
    public final IntMapper keys() {
        int readInt = this.source.dataBuffer.readInt(this.offset + 8);
        if (readInt == 0) {
            return IntMapper.NONE;
        }
        return new ProtoIntMapper(this, (this.source.dataBuffer.readInt(this.offset + 4) * 8) + 16 + this.offset, readInt);
    }

    @Override // entries.SetDescriptor
    public final IntMapper values() {
        int readInt = this.source.dataBuffer.readInt(this.offset + 12);
        if (readInt == 0) {
            return IntMapper.NONE;
        }
        int readInt2 = this.source.dataBuffer.readInt(this.offset + 4);
        int readInt3 = this.source.dataBuffer.readInt(this.offset + 8);
        int i = this.offset;
        // Values follow entries and keys. With 2 entries and 3 keys they start at offset + 16 + 16
        // + 24 = offset + 56.
        return new ProtoIntMapper(this, (readInt3 * 8) + (readInt2 * 8) + 16 + i, readInt);
    }

    @Override // entries.SetDescriptor
    public final IntMapper entries() {
        int readInt = this.source.dataBuffer.readInt(this.offset + 4);
        return readInt == 0 ? IntMapper.NONE : new ProtoIntMapper(this, this.offset + 16, readInt);
    }

    @Override // entries.SetDescriptor
    public final Set fields() {
        DexFile dexFile = this.source;
        return SetDescriptor.fieldsOf(dexFile, dexFile.dataBuffer.readInt(this.offset));
    }
}
