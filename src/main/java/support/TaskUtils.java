/*
 * Helpers that make AsyncResults: one already complete, and one that waits on a list.
 */
package support;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tasks.AsyncResult;

public final class TaskUtils {
    private TaskUtils() {
    }

    /** A result already complete with the value. */
    public static AsyncResult completed(Object value) {
        AsyncResult result = new AsyncResult();
        result.complete(value);
        return result;
    }

    /** A result that completes with null once every one of the results has completed. */
    public static AsyncResult allOf(List<? extends AsyncResult> results) {
        AsyncResult all = new AsyncResult();
        // The counter starts at the list size, and each listener decrements it once; the listener
        // that brings it to 0 completes the joint result.
        AtomicInteger remaining = new AtomicInteger(results.size());
        if (results.isEmpty()) {
            // An empty list completes at once because no listener would ever fire.
            all.complete(null);
        }
        for (AsyncResult result : results) {
            result.addListener(() -> {
                if (remaining.decrementAndGet() == 0) {
                    all.complete(null);
                }
            });
        }
        return all;
    }
}
