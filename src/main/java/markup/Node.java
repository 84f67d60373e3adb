/*
 * Base for markup nodes whose tag and value are indices into an XML string pool found on an
 * ancestor. Lookups resolve through the nearest pool owner, and a registered Index is recorded in
 * its pool entry's member set, so changing the value index goes through setValueIndex to keep
 * those sets in step.
 */
package markup;

import apk.signing.SizedNode;
import chunk.Body;
import chunk.Content;
import data.Bucket;
import data.Index;
import data.PooledString;
import res.pool.AbstractStringPool;
import res.pool.XmlStringPool;

public abstract class Node extends SizedNode
{
    /**
     * -1 means no string; childAt returns null for any negative index.
     */
    public final Index tagIndex = new Index(-1), valueIndex = new Index(-1);

    public Node(int nodeType, int size)
    {
        // Two slots are added beyond the subclass size for tagIndex and valueIndex.
        super(new Content(nodeType), size + 2);
        add(this.tagIndex);
        add(this.valueIndex);
    }

    public final XmlStringPool findOwner()
    {
        // The search stops at the first ancestor that is a ContainerNode or Flushable; with
        // neither, the result is null and every childAt lookup returns null.
        for(wire.tree.Node node = this.parent; node != null; node = node.parent)
        {
            if(node instanceof ContainerNode) return ((ContainerNode) node).pool;
            if(node instanceof Flushable) return ((Flushable) node).getStringPool();
        }
        return null;
    }

    @Override
    public void emitBody() { }

    public void registerAll()
    {
        register(((Content) this.body).commentIndex);
        register(this.tagIndex);
        register(this.valueIndex);
    }

    @Override
    public String toString()
    {
        Body body = (Body) this.body;
        int type = ((Content) body).kind();
        if(type == 0) return super.toString();
        StringBuilder sb = new StringBuilder();
        sb.append(org.bouncycastle.jcajce.provider.asymmetric.TextHelpers.chunkKindName(type)).append(": line=").append(((Content) body).lineNumber.value).append(" {");
        Bucket b = childAt(this.valueIndex.value);
        return androidx.activity.result.StringJoins.appendBoth(sb, b == null ? null : b.text, "}");
    }

    public final void register(Index value)
    {
        Bucket b = childAt(value.value);
        if(b != null) b.members.add(value);
    }

    public final PooledString childAt(int index)
    {
        if(index < 0) return null;
        AbstractStringPool owner = findOwner();
        return owner == null ? null : (PooledString) owner.getByIndex(index);
    }

    public final void setValueIndex(int offset)
    {
        Index index = this.valueIndex;
        // Unchanged offsets return early; otherwise the index leaves its old entry's members
        // before being set and registered with the new entry.
        if(offset == index.value) return;
        Bucket b = childAt(index.value);
        if(b != null) b.remove(index);
        index.setValue(offset);
        register(index);
    }
}
