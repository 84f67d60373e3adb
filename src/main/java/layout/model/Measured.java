/*
 * Sized node that also reports where its span ends.
 */
package layout.model;

public interface Measured extends Sized {
    int getSpanEnd();
}
