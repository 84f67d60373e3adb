/*
 * Reads one element subtree from the visitor's chunk stream and keeps its nodes in reading order:
 * namespace starts, the start element, child subtrees or other chunks, the end element, then
 * namespace ends. Each namespace start is paired with its end, so namespace lookups can walk up
 * through enclosing subtrees. After parsing, registerAll recurses into the children to record
 * string indexes.
 */
package markup;

import java.util.ArrayList;

import chunk.RawChunk;
import res.pool.XmlStringPool;
import visitors.Visitor;
import wire.tree.Node;

/**
 * One XML element as a subtree: its namespace starts, the start element, its children, the end
 * element and the namespace ends.
 */
public final class Flushable extends wire.tree.ContainerNode {
    public final ArrayList<Node> nodes = new ArrayList<>();
    public final ArrayList<Container> namespaces = new ArrayList<>();
    public Element start;

    /**
     * The index is set before appending, so each node's index equals its position in nodes.
     */
    public void add(Node node) {
        node.setIndex(nodes.size());
        node.setParent(this);
        nodes.add(node);
    }

    @Override
    public Node[] getChildren() {
        return nodes.toArray(new Node[0]);
    }

    @Override
    public void finish() {
    }

    @Override
    public void accept(Visitor visitor) {
        // Chunk type 0x0100 is a namespace start, and any number of them may precede the element.
        while (visitor.peekType() == 0x0100) {
            Container namespace = new Container();
            add(namespace);
            namespace.dispatch(visitor);
            namespaces.add(namespace);
        }
        // Without a start element (0x0102), the subtree ends after its namespaces.
        if (visitor.peekType() != 0x0102) {
            return;
        }
        start = new Element();
        add(start);
        start.dispatch(visitor);
        while (true) {
            int type = visitor.peekType();
            // A negative type ends the loop with no end element read.
            if (type < 0) {
                break;
            }
            // A nested namespace start or element start begins a child subtree, which is read
            // recursively.
            if (type == 0x0100 || type == 0x0102) {
                Flushable child = new Flushable();
                add(child);
                child.dispatch(visitor);
            } else if (type == 0x0103) {
                LinkedNode end = new LinkedNode();
                add(end);
                end.dispatch(visitor);
                // End element 0x0103 closes this element and is linked back to its start.
                start.linkedNode = end;
                break;
            } else {
                // Any other chunk type is kept as a raw chunk in its place.
                RawChunk raw = new RawChunk();
                add(raw);
                raw.dispatch(visitor);
            }
        }
        // Namespace ends (0x0101) pair with starts in reverse order. The loop stops when the
        // starts run out or the next chunk is not an end. Example: starts A then B pair with B's
        // end first, then A's.
        for (int i = namespaces.size() - 1; i >= 0 && visitor.peekType() == 0x0101; i--) {
            GroupNode end = new GroupNode(6, 0);
            add(end);
            end.dispatch(visitor);
            namespaces.get(i).setPartner(end);
        }
    }

    public String getName() {
        return start == null ? null : start.getQualifiedName(false);
    }

    /** The namespace declared here or by an enclosing element whose URI is the given string. */
    public Container namespaceAt(int uriIndex) {
        for (Container namespace : namespaces) {
            if (namespace.valueIndex.value == uriIndex) {
                return namespace;
            }
        }
        // When the namespace is not found here, the search continues in the nearest enclosing
        // subtree, giving null at the top.
        Flushable outer = (Flushable) findAncestor(Flushable.class);
        return outer == null ? null : outer.namespaceAt(uriIndex);
    }

    public XmlStringPool getStringPool() {
        ContainerNode document = (ContainerNode) findAncestorInstance(ContainerNode.class);
        return document == null ? null : document.pool;
    }

    /** Records every node's string indexes in the pool's buckets. */
    public void registerAll() {
        for (Node node : nodes) {
            if (node instanceof Flushable child) {
                child.registerAll();
            } else if (node instanceof markup.Node markupNode) {
                markupNode.registerAll();
            }
        }
    }
}
