/*
 * A supplier-style interface with one no-argument get that returns an Object.
 */
package factories;

public interface Factory {
    Object get();
}
