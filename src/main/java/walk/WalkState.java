package walk;

import wire.tree.Node;

/**
 * Walk towards target; result sums the sizes of the nodes passed before it is found.
 */
public final class WalkState {
    public final Node target;
    public boolean found;
    public int result;

    public WalkState(Node target) {
        this.target = target;
    }
}
