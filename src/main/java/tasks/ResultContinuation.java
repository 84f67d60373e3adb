/*
 * A callback that turns the value of a finished result into the next asynchronous result.
 */
package tasks;

/** Turns the value of a completed result into the next result. */
public interface ResultContinuation {
    AsyncResult process(Object value);
}
