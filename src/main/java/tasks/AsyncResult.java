/*
 * A one-shot result: the first complete call sets the value and runs the listeners, and later
 * calls are ignored. State is guarded by the object's lock, but listeners run outside it, either
 * on the completing thread or, after completion, on the thread that adds them. continueOnSuccess
 * chains a continuation through an executor.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** A result that completes once with a value; listeners run when it does. */
public class AsyncResult {
    private boolean complete;
    private Object result;
    private final List<Runnable> listeners = new ArrayList<>();

    /** Sets the value and runs the listeners; does nothing when already complete. */
    public void complete(Object value) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            // Listeners are copied and cleared under the lock, then run after it is released, so
            // no listener runs while the lock is held.
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : toRun) {
            listener.run();
        }
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized Object getResult() {
        return result;
    }

    /** Runs the listener once this result is complete, at once if it already is. */
    public void addListener(Runnable listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        // Already complete, so the listener runs right away on the caller's thread.
        listener.run();
    }

    /**
     * Once this completes, the continuation runs on the executor with the value; the returned
     * result completes with the value of the result the continuation gives.
     */
    public AsyncResult continueOnSuccess(Executor executor, ResultContinuation continuation) {
        AsyncResult chained = new AsyncResult();
        // The continuation is posted to the executor rather than run on the completing thread.
        addListener(() -> executor.execute(() -> {
            AsyncResult next = continuation.process(getResult());
            // The chained result completes only when the continuation's own result does, and
            // carries its value.
            next.addListener(() -> chained.complete(next.getResult()));
        }));
        return chained;
    }
}
