/*
 * Node exposing a single long value through getLongValue.
 */
package layout.model;

public interface LongNode extends Node {
    long getLongValue();
}
