/*
 * An attribute node with three string-pool indexes and an 8-byte typed value, read and written as
 * child fields in the order getChildren lists them. Names and string values are resolved through
 * the enclosing Element's buckets. Setting them goes through point, which gets or creates the pool
 * item, takes the old index out of its bucket and registers the new one. nameId looks the name up
 * in the enclosing document's resource map, and compareWith sorts by it.
 */
package app.symbol;

import app.data.IntField;
import data.Bucket;
import data.Index;
import item.PoolItem;
import markup.Attribute;
import markup.Container;
import markup.ContainerNode;
import markup.Element;
import wire.tree.Node;

/**
 * An element's attribute: namespace, name and raw value string indexes, then the typed value:
 * size, res0, dataType, data.
 */
public final class Symbol extends Attribute {
    public static final int TYPE_REFERENCE = 0x01;
    public static final int TYPE_STRING = 0x03;

    public final int size;
    public Index namespaceIndex = new Index(-1);
    public Index nameIndex = new Index(-1);
    public Index rawValueIndex = new Index(-1);
    public final IntField valueSize = new IntField(2);
    public final IntField res0 = new IntField(1);
    public final IntField dataType = new IntField(1);
    public final IntField data = new IntField(4);
    /** The namespace this attribute is watched by, if any. */
    public Container container;

    public Symbol(int size) {
        this.size = size;
        // The typed value is always 8 bytes: size, res0, dataType and data.
        valueSize.setValue(8);
        for (Node node : getChildren()) {
            node.setParent(this);
        }
    }

    @Override
    public Node[] getChildren() {
        return new Node[]{namespaceIndex, nameIndex, rawValueIndex, valueSize, res0, dataType,
                data};
    }

    @Override
    public void finish() {
    }

    public Element element() {
        return (Element) findAncestor(Element.class);
    }

    private String stringAt(int index) {
        Element element = element();
        // Gives null when there is no enclosing Element or the index has no bucket.
        Bucket bucket = element == null ? null : element.childAt(index);
        return bucket == null ? null : bucket.text;
    }

    /** Resource id of the name, 0 when the name has none. */
    public int nameId() {
        ContainerNode document = (ContainerNode) findAncestorInstance(ContainerNode.class);
        return document == null || nameIndex == null ? 0 : document.resourceIdAt(nameIndex.value);
    }

    @Override
    public String getName() {
        return nameIndex == null ? null : stringAt(nameIndex.value);
    }

    @Override
    public void setName(String name) {
        point(nameIndex, name);
    }

    public String getValueString() {
        // Only a TYPE_STRING value is read as a pool string. For other types data is not a string
        // index, so the result is null.
        return dataType.value == TYPE_STRING ? stringAt(data.value) : null;
    }

    /** Makes the value the given string, adding it to the pool when missing. */
    public void setValueString(String value) {
        int index = point(rawValueIndex, value);
        // rawValueIndex and data end up pointing at the same pool item.
        dataType.setValue(TYPE_STRING);
        data.setValue(index);
    }

    private int point(Index field, String text) {
        Element element = element();
        PoolItem item = element.findOwner().getOrCreate(text);
        // The old index leaves its bucket before it is overwritten, so the bucket stops listing
        // this field under its former string.
        release(field);
        field.setValue(item.index);
        element.register(field);
        return item.index;
    }

    /** Takes the field out of its string's bucket. */
    public void release(Index field) {
        Element element = element();
        Bucket bucket = field == null || element == null ? null : element.childAt(field.value);
        if (bucket != null) {
            bucket.remove(field);
        }
    }

    /** Empties the value. */
    public void dispose() {
        dataType.setValue(0);
        data.setValue(0);
    }

    public int getState() {
        return dataType.value;
    }

    public void setState(int state) {
        dataType.setValue(state);
    }

    /**
     * By name resource id; names without one sort after those with one.
     */
    public int compareWith(Symbol other) {
        int id = nameId();
        int otherId = other.nameId();
        if (id == otherId) {
            return 0;
        }
        // Id 0 goes last: 0 against 0x01010003 gives 1. Two zeros compare equal.
        if (id == 0) {
            return 1;
        }
        if (otherId == 0) {
            return -1;
        }
        // The unsigned compare sorts 0x80000000 after 0x7f010000.
        return Integer.compareUnsigned(id, otherId);
    }

    @Override
    public String toString() {
        String value = getValueString();
        // Non-string values print as eight hex digits, so data 16 prints as 0x00000010.
        return getName() + "=" + (value != null ? "\"" + value + "\"" : String.format("0x%08x", data.value));
    }
}
