/*
 * Its index follows style.index on every call, so it stays correct if the style moves.
 */
package item;

/**
 * Binds a style to the string of the same index.
 */
public final class Ref extends IndexKey {
    public final StyleItem style;

    public Ref(StyleItem style) {
        this.style = style;
    }

    @Override
    public int get() {
        return style.index;
    }
}
