package mappers;

import entries.IntMapper;

/**
 * A mapper over no entries: every index maps to 0, the offset of nothing.
 */
public final class SentinelMapper implements IntMapper {
    /** The number the caller gives is kept as given; mapIndex does not use it. */
    public final int id;

    public SentinelMapper(int id) {
        this.id = id;
    }

    @Override
    public int mapIndex(int i) {
        return 0;
    }
}
