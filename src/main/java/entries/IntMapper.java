/*
 * Maps an int index to another int; NONE is a shared sentinel mapper.
 */
package entries;

import mappers.SentinelMapper;

public interface IntMapper {
    public static final SentinelMapper NONE = new SentinelMapper(21);

    int mapIndex(int i);
}
