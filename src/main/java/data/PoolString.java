/*
 * A resource-table pool string that only forwards its utf8 flag to PoolItem.
 */
package data;

import item.PoolItem;

/**
 * A string of a resource table's pools.
 */
public final class PoolString extends PoolItem {
    public PoolString(boolean utf8) {
        super(utf8);
    }
}
