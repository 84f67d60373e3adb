/*
 * Root layout contract: an owner KeyValue and int flags.
 */
package layout.model;

import keys.KeyValue;

public interface Node {
    KeyValue getOwner();
    int getFlags();
}
