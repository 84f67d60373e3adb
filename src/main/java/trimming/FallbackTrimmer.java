/*
 * Cuts a trace longer than maxDepth down to exactly maxDepth frames, taken from its start and its
 * end.
 */
package trimming;

/** Keeps the first and last frames of a trace, maxDepth in all. */
public final class FallbackTrimmer {
    private final int maxDepth;

    public FallbackTrimmer(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public StackTraceElement[] trim(StackTraceElement[] trace) {
        // A trace that already fits comes back as the same array, not a copy.
        if (trace.length <= maxDepth) {
            return trace;
        }
        // Odd depths favour the tail: maxDepth 5 gives head 2 and tail 3, and 22 gives 11 and 11.
        int head = maxDepth / 2;
        int tail = maxDepth - head;
        StackTraceElement[] trimmed = new StackTraceElement[maxDepth];
        System.arraycopy(trace, 0, trimmed, 0, head);
        System.arraycopy(trace, trace.length - tail, trimmed, head, tail);
        return trimmed;
    }
}
