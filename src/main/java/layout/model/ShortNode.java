/*
 * Node exposing a single short value through getShortValue.
 */
package layout.model;

public interface ShortNode extends Node {
    short getShortValue();
}
