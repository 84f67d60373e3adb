/*
 * Groups bucket nodes under a string key in an array created by the owning list, and also serves
 * as a comparator over buckets.
 */
package ordering;

import java.util.Comparator;

import data.Bucket;
import wire.tree.NodeList;
import wire.tree.Node;

/**
 * Gathers Bucket items under one key. Equality and hashing look only at the key, never at the
 * items.
 */
public final class NodeOrder implements Comparator
{
    public final String key;
    public final NodeList owner;
    public Node[] items;

    public NodeOrder(NodeList owner, String key, Bucket item)
    {
        this.owner = owner;
        this.key = key;
        Node[] items = owner.newArray(1);
        items[0] = item;
        this.items = items;
    }

    @Override
    public final int compare(Object o, Object p)
    {
        Bucket x = (Bucket) o, y = (Bucket) p;
        // Identical references compare equal and a null first argument sorts after anything else;
        // otherwise the buckets' own ordering decides.
        if(x == y) return 0;
        if(x == null) return 1;
        return x.compareTo(y);
    }

    public final void appendItem(Bucket item)
    {
        int length = this.items.length;
        // Each append copies into a new array one longer, so n appends cost quadratic copying
        // overall.
        Node[] items = this.owner.newArray(length + 1);
        System.arraycopy(this.items, 0, items, 0, length);
        items[length] = item;
        this.items = items;
    }

    @Override
    public final boolean equals(Object obj)
    { return obj instanceof NodeOrder && this.key.equals(((NodeOrder) obj).key); }

    @Override
    public final int hashCode() { return this.key.hashCode() * 31; }

    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        Node[] items = this.items;
        // Prints the item count followed by the key in braces, for example 3{name}.
        return androidx.activity.result.StringJoins.appendBoth(sb.append(items == null ? 0 : items.length).append("{"), this.key, "}");
    }
}
