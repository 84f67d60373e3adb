/*
 * Node exposing an int index through a single accessor.
 */
package layout.model;

public interface Indexed extends Node {
    int getIndex();
}
