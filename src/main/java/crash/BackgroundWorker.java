/*
 * Wraps the Executor that crash work is handed to; CrashController runs its queued work on it.
 */
package crash;

import java.util.concurrent.Executor;

/** The executor that crash reporting work runs on. */
public final class BackgroundWorker {
    public final Executor executor;

    public BackgroundWorker(Executor executor) {
        this.executor = executor;
    }
}
