package crash;

/** One line of the crash log, handed to each LogListener. */
public final class LogRecord {
}
