package tasks;

/** A running operation, whose value is its result. */
public class AsyncOperation extends AsyncResult {
}
