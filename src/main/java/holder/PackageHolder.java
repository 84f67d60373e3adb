/*
 * Holds the Node given at construction in a final table field.
 */
package holder;

import wire.tree.Node;

public final class PackageHolder {
    public final Node table;

    public PackageHolder(Node table) {
        this.table = table;
    }
}
