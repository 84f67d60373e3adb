/*
 * Element node holding an attribute list plus counters that locate the attribute block and the id,
 * class and style attributes within it. Before output, prepare sorts the attributes and rewrites
 * those three counters so they follow their attributes to new positions; emitBody then records the
 * final offset and count. registerAll ties the element into string-pool bookkeeping and into the
 * dependents of the namespace container it refers to.
 */
package markup;

import java.util.Arrays;

import chunk.Content;
import data.Bucket;
import data.Counter;
import app.tree.SlotList;
import text.Builders;
import wire.tree.NodeList;

public final class Element extends Node
{
    /**
     * attrStart and attrSize start at 20. The id, class and style counters hold an
     * attribute position plus one.
     */
    public final Counter attrStart = new Counter((short) 20), attrCount, idIndex, classIndex, styleIndex;
    /**
     * Attribute children, sorted using the list itself as comparator; its layout is driven by
     * attrStart, attrCount and the local attribute size counter.
     */
    public final SlotList attrs;
    public LinkedNode linkedNode;

    /**
     * Node type 7; the counters are added as children in this order, with the attribute list last.
     */
    public Element()
    {
        super(7, 7);
        Counter attrSize = new Counter((short) 20);
        this.attrCount = new Counter(2);
        this.idIndex = new Counter(2);
        this.classIndex = new Counter(2);
        this.styleIndex = new Counter(2);
        this.attrs = new SlotList(this.body, this.attrStart, this.attrCount, attrSize);
        add(this.attrStart);
        add(attrSize);
        add(this.attrCount);
        add(this.idIndex);
        add(this.classIndex);
        add(this.styleIndex);
        add(this.attrs);
    }

    @Override
    public final void prepare()
    {
        Counter idIndex = this.idIndex, classIndex = this.classIndex, styleIndex = this.styleIndex;
        SlotList attrs = this.attrs;
        // The three attributes are fetched before sorting because sorting moves them, and their
        // stored positions would then point at other attributes.
        wire.tree.Node id = (Attribute) attrs.get(idIndex.value - 1);
        Attribute classAttr = (Attribute) attrs.get(classIndex.value - 1);
        Attribute styleAttr = (Attribute) attrs.get(styleIndex.value - 1);
        // Sort
        {
            wire.tree.Node[] children = attrs.children;
            if(children.length >= 2)
            {
                Arrays.sort(children, 0, children.length, attrs);
                // Each attribute's index is reset to its new slot so index-based lookups match the
                // sorted array order.
                for(int i = 0; i < children.length; i++) children[i].setIndex(i);
            }
        }
        // Stored positions are slot plus one, so an id attribute sorted into slot 0 stores 1.
        if(id != null) idIndex.setValue(id.index + 1);
        if(classAttr != null)
        {
            classIndex.setValue(classAttr.index + 1);
            if(!"class".equals(classAttr.getName())) classAttr.setName("class");
        }
        if(styleAttr != null)
        {
            styleIndex.setValue(styleAttr.index + 1);
            if(!"style".equals(styleAttr.getName())) styleAttr.setName("style");
        }
    }

    @Override
    public final void emitBody()
    {
        NodeList attrs = this.attrs;
        // attrStart gets the attribute list's offset relative to the body position, and attrCount
        // gets the final child count.
        this.attrStart.setValue(indexOf(attrs) - ((Content) this.body).headerSize.value);
        this.attrCount.setValue(attrs.children.length);
    }

    @Override
    public final void registerAll()
    {
        super.registerAll();
        Node linkedNode = this.linkedNode;
        if(linkedNode != null) linkedNode.registerAll();
        int tagIndex = this.tagIndex.value;
        Flushable root;
        // The element adds itself to the dependents of the namespace container at tagIndex in the
        // nearest Flushable ancestor; a negative tagIndex or no such ancestor skips this.
        Container container = tagIndex >= 0 && (root = (Flushable) findAncestor(Flushable.class)) != null ? root.namespaceAt(tagIndex) : null;
        if(container != null) container.dependents.add(this);
    }

    public final String getQualifiedName(boolean hasUri)
    {
        // The local name comes from the entry at valueIndex; with hasUri, the prefix is read from
        // the namespace at tagIndex through that namespace's own tagIndex, so prefix "a" and name
        // "b" give "a:b".
        Bucket tagBucket = childAt(this.valueIndex.value);
        String uriName = null;
        String tagName = tagBucket != null ? tagBucket.text : null;
        if(hasUri)
        {
            int uriIndex = this.tagIndex.value;
            Flushable root;
            Node parent = uriIndex >= 0 && (root = (Flushable) findAncestor(Flushable.class)) != null ? root.namespaceAt(uriIndex) : null;
            if(parent != null)
            {
                Bucket b1 = parent.childAt(parent.tagIndex.value);
                if(b1 != null) uriName = b1.text;
            }
            if(uriName != null) return androidx.activity.result.StringJoins.join(uriName, ":", tagName);
        }
        return tagName;
    }

    @Override
    public final String toString()
    {
        String tagName = getQualifiedName(true);
        if(tagName == null) return super.toString();
        StringBuilder sb = Builders.newBuilder(tagName);
        Attribute[] attrs = (Attribute[]) this.attrs.children;
        // At most eleven attributes are shown, since the loop breaks once i passes 10.
        if(attrs != null) for(int i = 0; i < attrs.length; i++)
        { if(i > 10) break; sb.append(" ").append(attrs[i].toString()); }
        return sb.toString();
    }
}
