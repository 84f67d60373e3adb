/*
 * Converts between 1-based status numbers and their 0-based array positions.
 */
package enums;

/** Statuses are the numbers 1 to n; 0 stands for no status. */
public final class StatusValues {
    private StatusValues() {
    }

    /** The n statuses in order. */
    public static int[] values(int n) {
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            // For n = 3 this gives {1, 2, 3}; n = 0 gives an empty array.
            values[i] = i + 1;
        }
        return values;
    }

    /** The status's index in values(n). */
    public static int ordinal(int status) {
        // Status 0 (no status) maps to -1, which is not a valid index.
        return status - 1;
    }
}
