/*
 * Maps an item index to an annotations offset by scanning count fixed 8-byte records in the
 * owner's data buffer, one record after another.
 */
package app.core;

import entries.IntMapper;
import entries.MessageFieldDescriptor;

/**
 * count 8-byte records from start, each an item index and the offset of its annotations.
 */
public final class ProtoIntMapper implements IntMapper {
    public final MessageFieldDescriptor owner;
    public final int start;
    public final int count;

    public ProtoIntMapper(MessageFieldDescriptor owner, int start, int count) {
        this.owner = owner;
        this.start = start;
        this.count = count;
    }

    /** The annotations offset recorded for item index i, or 0 when there is none. */
    @Override
    public int mapIndex(int i) {
        DataBuffer buffer = this.owner.source.dataBuffer;
        for (int record = 0; record < this.count; record++) {
            /**
             * Record r sits at start + r*8: with start 100, record 2 holds the index at 116 and
             * the offset at 120. The first matching record wins.
             */
            int at = this.start + record * 8;
            if (buffer.readInt(at) == i) {
                return buffer.readInt(at + 4);
            }
        }
        return 0;
    }
}
