/*
 * A pluggable rule that maps a stack trace to a shorter one.
 */
package trace;

/** Shortens a stack trace. */
public interface TrimmingStrategy {
    StackTraceElement[] trimStackTrace(StackTraceElement[] trace);
}
