/*
 * Node exposing an int hash through a single accessor.
 */
package layout.model;

public interface Hashed extends Node {
    int getHash();
}
