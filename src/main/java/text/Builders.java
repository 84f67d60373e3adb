/*
 * Makes StringBuilders that start with the given text; the class has no instances.
 */
package text;

public final class Builders {
    private Builders() {
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
