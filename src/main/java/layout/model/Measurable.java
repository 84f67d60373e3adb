/*
 * Indexed node that also reports an int length.
 */
package layout.model;

public interface Measurable extends Indexed {
    int getLength();
}
