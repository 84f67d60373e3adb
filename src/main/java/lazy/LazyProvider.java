/*
 * A one-method supplier that returns an Object.
 */
package lazy;

/**
 * Hands out a value when asked.
 */
public interface LazyProvider {
    Object get();
}
