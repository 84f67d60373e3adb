/*
 * Pairs a keyed node with a ByteKeyList under one container. It makes itself the parent of both,
 * always lists owner before keyList as children, and does nothing on finish.
 */
package app.group;

import app.keyed.KeyedNode;
import app.tree.ByteKeyList;
import wire.tree.ContainerNode;
import wire.tree.Node;

/**
 * A keyed node and the list of entries that share its kind.
 */
public final class Group extends ContainerNode {
    public final KeyedNode owner;
    public final ByteKeyList keyList = new ByteKeyList();

    public Group(KeyedNode owner) {
        this.owner = owner;
        owner.setParent(this);
        keyList.setParent(this);
    }

    @Override
    public Node[] getChildren() {
        return new Node[]{owner, keyList};
    }

    @Override
    public void finish() {
    }
}
