/*
 * Base for size-tracking chunks that own a string pool, with an optional holder that subclasses
 * set while reading.
 */
package owner;

import apk.signing.SizedNode;
import app.header.Header;
import holder.PackageHolder;

/**
 * A chunk that owns a string pool; holder, when set, names the table whose entries the pool's
 * first strings belong to.
 */
public abstract class PoolOwner extends SizedNode {
    public PackageHolder holder;

    public PoolOwner(Header header, int capacity) {
        super(header, capacity);
    }
}
