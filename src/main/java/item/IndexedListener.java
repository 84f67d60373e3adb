/*
 * A key for one span's tag name inside a style.
 */
package item;

import java.util.Objects;

/**
 * Binds span number span of a style to the string that names the span's tag. Equal when style and
 * span are.
 */
public final class IndexedListener extends IndexKey {
    public final StyleItem style;
    public final int span;

    public IndexedListener(StyleItem style, int span) {
        this.style = style;
        this.span = span;
    }

    @Override
    public int get() {
        // Each span takes three ints with the name first, so span 2 reads values[6].
        return style.getIntAt(span * 3);
    }

    @Override
    public boolean equals(Object object) {
        // The style is compared by identity, so keys for two separate styles with equal contents
        // stay distinct.
        return object instanceof IndexedListener other && other.style == style && other.span == span;
    }

    @Override
    public int hashCode() {
        return Objects.hash(style, span);
    }
}
