package wire.tree;

/**
 * Supplies fresh children when NodeList.setSize grows the list.
 */
public interface NodeFactory {
    Node newInstance();
}
