/*
 * Groups one resource type's spec chunk and its per-configuration type chunks under a shared id.
 * Children are reported with the spec first, then the type chunks in the order they were added.
 */
package pkg;

import java.util.ArrayList;

import res.TypeChunk;
import res.TypeSpecChunk;
import wire.tree.ContainerNode;
import wire.tree.Node;

/**
 * A type's spec and its type chunks, one per configuration.
 */
public final class TypeGroup extends ContainerNode {
    public final int id;
    public TypeSpecChunk spec;
    public final ArrayList<TypeChunk> types = new ArrayList<>();

    public TypeGroup(int id) {
        this.id = id;
    }

    public void setSpec(TypeSpecChunk spec) {
        this.spec = spec;
        spec.setParent(this);
    }

    public void add(TypeChunk type) {
        type.setParent(this);
        // Type chunks are indexed from 0 in types, though getChildren places each at its index
        // plus 1, after the spec.
        type.setIndex(types.size());
        types.add(type);
    }

    @Override
    public Node[] getChildren() {
        Node[] children = new Node[types.size() + 1];
        // Slot 0 is null when no spec has been set.
        children[0] = spec;
        for (int i = 0; i < types.size(); i++) {
            children[i + 1] = types.get(i);
        }
        return children;
    }

    @Override
    public void finish() {
    }
}
