/*
 * Namespace node that can be paired with a partner node and prints as an xmlns:prefix="value"
 * declaration when its value text resolves.
 */
package markup;

import data.Bucket;

public abstract class NamespaceNode extends Node
{
    public NamespaceNode partner;

    public NamespaceNode(int index, int size) { super(index, size); }

    public final void setPartner(NamespaceNode other)
    {
        // Linking is mutual: a.setPartner(b) sets a.partner, then b.setPartner(a) sets b.partner
        // and stops because a already points to b. Self-links are ignored, and null clears only
        // this side.
        if(other == this) return;
        this.partner = other;
        if(other != null && other.partner != this) other.setPartner(this);
    }

    @Override
    public final String toString()
    {
        Bucket b = childAt(this.valueIndex.value);
        if((b != null ? b.text : null) == null) return super.toString();
        StringBuilder sb = new StringBuilder("xmlns:");
        Bucket b1 = childAt(this.tagIndex.value);
        sb.append(b1 != null ? b1.text : null).append("=\"");
        b1 = childAt(this.valueIndex.value);
        return androidx.activity.result.StringJoins.appendBoth(sb, b1 != null ? b1.text : null, "\"");
    }
}
