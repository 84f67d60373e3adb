/*
 * Base for XML pool strings; it only forwards the utf8 flag to PoolItem.
 */
package data;

import item.PoolItem;

/**
 * A string of an XML document's pool.
 */
public abstract class PooledString extends PoolItem {
    public PooledString(boolean utf8) {
        super(utf8);
    }
}
