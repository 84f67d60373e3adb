/*
 * Walks leaves toward a target leaf, adding the size of each leaf passed until the target is met,
 * so result ends as the target's offset.
 */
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

    /** Passes a leaf: found when it is the target, else its size counts. */
    public void pass(Node leaf) {
        if (found) {
            return;
        }
        // The target is matched by identity, not by equals.
        if (target == leaf) {
            found = true;
            return;
        }
        result += leaf.computeSize();
    }
}
