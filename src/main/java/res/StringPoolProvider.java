/*
 * Implemented by chunks that expose a string pool for lookups.
 */
package res;

import res.pool.AbstractStringPool;

public interface StringPoolProvider {
    AbstractStringPool getStringPool();
}
