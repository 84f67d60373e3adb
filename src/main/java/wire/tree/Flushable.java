package wire.tree;

/**
 * Implemented by ContainerNode. flushChildren calls it on each Flushable child.
 */
public interface Flushable {
    void flush();
}
