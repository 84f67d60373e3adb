/*
 * A node list of KeyedEntry children that share one kind byte, stored at byte 0 of each entry's
 * data header. resolveKind takes that byte from the owning group's key, the cached value or the
 * first child that has one. newInstance stamps that byte into every entry it creates. accept reads
 * a run of type-13 entries from the visitor and adds one child per entry, stopping when the kind
 * changes or reading stalls. Entries leave the list through remove, which clears their binding
 * slots first, or through removeEmpty, which drops entries with no bindings.
 */
package app.tree;

import java.util.Comparator;
import java.util.Iterator;

import restable.Slot;
import app.group.Group;
import app.header.DataHeader;
import app.header.Header;
import app.header.KeyHeader;
import visitors.Visitor;
import app.keyed.KeyedEntry;
import app.keyed.KeyedNode;
import wire.tree.Node;
import wire.tree.NodeList;

public final class ByteKeyList extends NodeList implements Comparator {
    /**
     * Zero means no kind is known yet. Besides this list's own resolveKind, the resolveKind of
     * another list can set it when passing a kind on to its owner group's key list.
     */
    public byte cachedKind;

    @Override
    public final int compare(Object object1, Object object2) {
        KeyedEntry node1 = (KeyedEntry) object1;
        KeyedEntry node2 = (KeyedEntry) object2;
        return node1.compareByKey(node2);
    }

    @Override
    public final Node newInstance() {
        byte aggregateKind = resolveKind();
        KeyedEntry node = new KeyedEntry(false);
        DataHeader header = (DataHeader) node.body;
        header.buffer.data[0] = aggregateKind;
        return node;
    }

    // Takes the kind from the owning group, the cached value or the first keyed child,
    // and propagates a newly found kind to the owner's key list
    public final byte resolveKind() {
        Group parent = (Group) findAncestor(Group.class);
        KeyedNode owner = null;

        // Without an enclosing group there is no owner, and the kind can come only from the cache
        // or the children.
        if (parent != null) {
            owner = parent.owner;
        }

        byte aggregateKind;
        byte ownerKind = (owner != null ? owner.kind() : 0);
        if (ownerKind != 0) {
            aggregateKind = ownerKind;
        } else {
            aggregateKind = this.cachedKind;
            if (aggregateKind != 0) {
                aggregateKind = this.cachedKind;
            } else {
                // Scans in order, and the first non-null child with a nonzero kind wins. Example:
                // children with kinds 0, 5 and 7 give 5, which is cached so later calls return it
                // without scanning.
                Node[] kindNodes = (KeyedEntry[]) this.children;
                if (kindNodes != null) {
                    int i = 0;
                    for (int length = kindNodes.length; i < length; i++) {
                        Node kindNode = kindNodes[i];
                        if (kindNodes[i] != null) {
                            KeyedEntry keyedNode = (KeyedEntry) kindNode;
                            byte kind = ((DataHeader) keyedNode.body).buffer.data[0];
                            if (kind != 0) {
                                // The found kind is written back to the owner's key header and to
                                // every entry of the key list in the owner's group, keeping them
                                // in step with this list.
                                if (owner != null) {
                                    byte kindByte = kind;
                                    ((KeyHeader) owner.body).buffer.data[0] = kindByte;
                                    Group ownerGroup = (Group) owner.findAncestor(Group.class);
                                    ByteKeyList keyList = (ownerGroup != null ? ownerGroup.keyList : null);
                                    KeyedEntry[] keyNodes = null;
                                    if (keyList != null) {
                                        keyList.cachedKind = kindByte;
                                        keyNodes = (KeyedEntry[]) keyList.children;
                                    }
                                    if (keyNodes != null) {
                                        int j = 0;
                                        for (int keyLength = keyNodes.length; j < keyLength; j++) {
                                            KeyedEntry keyNode = keyNodes[j];
                                            if (keyNode != null) {
                                                ((DataHeader) keyNode.body).buffer.data[0] = kindByte;
                                            }
                                        }
                                    }
                                }
                                this.cachedKind = kind;
                                aggregateKind = kind;
                                break;
                            }
                        }
                        // Reached for each child that has no kind. The cache is still 0 on this
                        // path, so a scan that finds nothing yields 0.
                        aggregateKind = this.cachedKind;
                    }
                } else {
                    aggregateKind = 0;
                }
            }
        }
        return aggregateKind;
    }

    @Override
    public final void finish() {
        /* empty */
    }

    @Override
    public final Node[] newArray(int i) {
        return new KeyedEntry[i];
    }

    public final void removeEmpty() {
        if (this.children == null) {
            return;
        }
        // Iterates over a copy because super.remove changes children. compactChildren then runs
        // once, and only if something was removed.
        KeyedEntry[] snapshot = (KeyedEntry[]) this.children.clone();
        boolean mutated = false;
        for (KeyedEntry child : snapshot) {
            // Entries whose binding iteration yields nothing are removed; empty slots are passed
            // over.
            if (child != null && !child.bindings.iterate(true).hasNext()) {
                // Calls the base remove directly, so the binding-clearing override below is
                // skipped for these entries.
                super.remove(child, false);
                mutated = true;
            }
        }
        if (mutated) {
            compactChildren();
        }
    }

    @Override
    public final boolean remove(Node child, boolean transfer) {
        KeyedEntry element = (KeyedEntry) child;
        // Each binding slot that the entry iterates over loses its child before the entry is
        // removed. The base remove is always passed true, whatever transfer the caller gave.
        Iterator iterator = element.bindings.iterate(false);

        while (iterator.hasNext()) {
            Slot binding = (Slot) iterator.next();
            binding.setChild(null);
        }

        return super.remove(element, true);
    }

    // Reads consecutive type-13 entries as long as their kind matches and the reader advances
    @Override
    public final void accept(Visitor visitor) {
        while (true) {
            Header header = visitor.peekHeader();
            if (header != null && header.typeCode() == 13) {
                DataHeader element = visitor.readDataHeader();
                // Resolved on every pass. Once an added entry carries a nonzero kind, the scan in
                // resolveKind finds it and later entries must match it. While the kind is 0, any
                // entry is accepted.
                byte kindByte = resolveKind();
                if (kindByte != 0) {
                    byte elementKind = element.buffer.data[0];
                    // An entry of a different kind ends the run. readDataHeader only peeks, so its
                    // header is left for the next reader.
                    if (elementKind != kindByte) {
                        break;
                    }
                }

                // Recorded so that a child which consumes nothing ends the loop instead of reading
                // the same entry forever.
                int position = visitor.position;

                // The peeked header only decides whether to go on. The new child then reads the
                // entry through its own accept.
                Node child = newInstance();
                this.add(child);
                KeyedEntry node = (KeyedEntry) child;
                node.accept(visitor);

                if (visitor.position <= position) {
                    break;
                }
            } else {
                break;
            }
        }
    }
}
