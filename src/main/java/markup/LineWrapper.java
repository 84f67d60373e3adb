/*
 * Wraps one TextNode as its only child, reporting that node's dirtiness, registering its strings
 * through it, and printing its text with its source line number.
 */
package markup;

import chunk.Content;

public final class LineWrapper extends WrapperNode
{
    public final TextNode textNode;

    public LineWrapper(TextNode textNode)
    {
        super(1);
        this.textNode = textNode;
        add(0, textNode);
    }

    @Override
    public final boolean isDirty() { return this.textNode.isDirty(); }

    @Override
    public final String toString()
    {
        TextNode textNode = this.textNode;
        return "line = " + ((Content) textNode.body).lineNumber.value + ", \"" + textNode.getText() + "\"";
    }

    @Override
    public final void registerStrings() { this.textNode.registerAll(); }
}
