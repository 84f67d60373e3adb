/*
 * A list of RankedElement nodes that orders them by rank and disposes every element when cleared.
 * The comparator puts null after non-null and ranked elements in ascending rank, with rank 0 last.
 * newArray shares one empty array for size zero.
 */
package app.tree;

import java.util.Comparator;

import app.element.RankedElement;
import wire.tree.Node;
import wire.tree.NodeList;

public final class RankedArray extends NodeList implements Comparator {
    public static final RankedElement[] EMPTY = new RankedElement[0];

    @Override
    public final int compare(Object object1, Object object2) {
        RankedElement rankedNode1 = (RankedElement) object1;
        RankedElement rankedNode2 = (RankedElement) object2;
        int result = 0;

        // Example: ranks 3, 0 and 1 sort as 1, 3, 0. Two elements of equal rank, including two of
        // rank 0, compare as 0.
        if (rankedNode1 == rankedNode2) {
            result = 0;
        } else if (rankedNode1 == null) {
            result = 1;
        } else if (rankedNode2 == null) {
            result = -1;
        } else {
            if (rankedNode2 != rankedNode1) {
                int rank1 = rankedNode1.rank();
                int rank2 = rankedNode2.rank();
                // A rank of 0 sorts after every ranked element
                if (rank1 != rank2) {
                    if (rank1 == 0) {
                        result = 1;
                    } else if (rank2 == 0) {
                        result = -1;
                    } else {
                        result = Integer.compare(rank1, rank2);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final Node newInstance() {
        return new RankedElement(12, 4);
    }

    @Override
    public final Node[] newArray(int i) {
        return i == 0 ? EMPTY : new RankedElement[i];
    }

    @Override
    public final void finish() {
        /* empty */
    }

    public final void disposeAll() {
        // Every slot is dereferenced, so all children must be non-null here.
        for (RankedElement rankedNode : (RankedElement[]) this.children) {
            rankedNode.dispose();
        }
    }

    @Override
    public final void clear() {
        // Elements are disposed before the base clear drops them from the list.
        disposeAll();
        super.clear();
    }
}
