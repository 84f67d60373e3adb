/*
 * A PoolItem subclass that only passes the encoding choice through.
 */
package item;

/**
 * A name of a package's type pool.
 */
public abstract class TypeItem extends PoolItem {
    public TypeItem(boolean utf8) {
        super(utf8);
    }
}
