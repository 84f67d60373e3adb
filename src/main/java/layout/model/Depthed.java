/*
 * Node that reports an int depth through one accessor.
 */
package layout.model;

public interface Depthed extends Node {
    int getDepth();
}
