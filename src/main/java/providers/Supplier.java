/*
 * Supplies an object on each call to get.
 */
package providers;

public interface Supplier {
    Object get();
}
