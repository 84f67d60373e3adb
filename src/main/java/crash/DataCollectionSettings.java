/*
 * Holds one AsyncResult that waiting code attaches to until it completes.
 */
package crash;

import tasks.AsyncResult;

/** Holds the result that completes once data collection is granted. */
public final class DataCollectionSettings {
    public final AsyncResult pendingResult = new AsyncResult();
}
