/*
 * A callback that a node calls once that node has been read.
 */
package visitors;

import wire.tree.Node;

/**
 * Set as a node's next: told each time that node has been read.
 */
public interface Observer {
    void onChildDispatched(Node node);
}
