/*
 * Holds one shared constant, VALUE, which is 0; the class cannot be instantiated.
 */
package common;

public final class Defaults {
    public static final int VALUE = 0;

    private Defaults() {
    }
}
