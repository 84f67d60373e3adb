/*
 * Keeps one pooled text together with the Index fields that refer to it, and sorts by the node's
 * index.
 */
package data;

import java.util.HashSet;

import wire.tree.Node;

/**
 * A pooled text and the index fields (members) that point at it.
 */
public abstract class Bucket extends Node implements Comparable<Bucket> {
    public String text;
    public final HashSet<Index> members = new HashSet<>();

    public String getName() {
        return text;
    }

    public void setName(String text) {
        this.text = text;
    }

    public final void remove(Index index) {
        members.remove(index);
    }

    /** Pool order. */
    @Override
    public int compareTo(Bucket other) {
        // A null other sorts after this one; otherwise the lower index comes first.
        return other == null ? -1 : Integer.compare(index, other.index);
    }
}
