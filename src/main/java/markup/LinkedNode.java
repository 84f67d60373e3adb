/*
 * Holds an element's end chunk; Flushable links it to the start Element.
 */
package markup;

/**
 * The end-element chunk that closes an Element.
 */
public final class LinkedNode extends Node {
    public LinkedNode() {
        super(8, 0);
    }
}
