/*
 * Standalone pair of int key and offset accessors, not a Node.
 */
package layout.model;

public interface KeyOffset {
    int getKey();
    int getOffset();
}
