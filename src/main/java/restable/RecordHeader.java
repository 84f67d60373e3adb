/*
 * Map entry header whose size is supplied by the caller.
 */
package restable;

/**
 * Header of a map entry: size, flags, key, parent, count.
 */
public final class RecordHeader extends Header {
    public RecordHeader(int size) {
        super(size);
    }
}
