/*
 * Static helpers that build strings by plain concatenation in argument order and keep no state. A
 * null part appears as the text "null".
 */
package androidx.activity.result;

/** The app's own string-joining helpers. */
public final class StringJoins {
    private StringJoins() {
    }

    /** Appends a and b to the builder and returns its text. */
    public static String appendBoth(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /** The text followed by the number. */
    public static String withNumber(int i, String text) {
        // For example, withNumber(3, "x") gives "x3".
        return text + i;
    }

    /**
     * For example, join("a", "b", "c") gives "abc".
     */
    public static String join(String a, String b, String c) {
        return a + b + c;
    }

    /** A builder that holds a and b. */
    public static StringBuilder builderOf(String a, String b) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        return sb;
    }
}
