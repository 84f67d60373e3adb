package layout.model;

/**
 * Node exposing an int span; Box and Measured build on it.
 */
public interface Sized extends Node {
    int getSpan();
}
