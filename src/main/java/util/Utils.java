package util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The app's own small helpers. */
public final class Utils {
    private Utils() {
    }

    public static <T> Set<T> setOf(T[] items) {
        return new HashSet<>(Arrays.asList(items));
    }
}
