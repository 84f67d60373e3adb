/*
 * Wraps one boolean consent flag, fixed when the object is made.
 */
package consent;

/**
 * The data-collection consent that a consent event carries.
 */
public final class ConsentValue {
    public final boolean enabled;

    public ConsentValue(boolean enabled) {
        this.enabled = enabled;
    }
}
