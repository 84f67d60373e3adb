/*
 * Keeps no state: the constructor stores nothing, and mapIndex gives the same result for any
 * index, including negative ones.
 */
package mappers;

import entries.IntMapper;

/**
 * A mapper over no entries: every index maps to 0, the offset of nothing.
 */
public final class SentinelMapper implements IntMapper {
    /** The caller passes 21; mapping does not depend on it. */
    public SentinelMapper(int id) {
    }

    @Override
    public int mapIndex(int i) {
        return 0;
    }
}
