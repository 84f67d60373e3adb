/*
 * Text node whose content is the pool entry at tagIndex; it is dirty while that text is unresolved
 * or the dirty flag is set.
 */
package markup;

import data.Bucket;

public final class TextNode extends Node
{
    public TextNode(int index, int size) { super(index, size); }

    @Override
    public final boolean isDirty() { return getText() == null || dirty; }

    public final String getText()
    {
        Bucket b = childAt(this.tagIndex.value);
        return b == null ? null : b.getName();
    }

    @Override
    public final String toString()
    {
        String text = getText();
        return text != null ? text : super.toString();
    }
}
