/*
 * Node that reports an int capacity through one accessor.
 */
package layout.model;

public interface Counted extends Node {
    int getCapacity();
}
