/*
 * Interface declaring no methods.
 */
package store.event;

public interface StoreMarker{
}
