/*
 * Emits one value, the source's snapshot, into the collector, as a two-state machine kept in a
 * SourceCollectContinuation frame. State 0 reads getSnapshot and emits it. If the collector
 * suspends, the frame is resumed in state 1, which rethrows any failure and completes. The
 * snapshot is read once, at the moment of the emit, so each collect call sees the source's state
 * at that time.
 */
package firebase.sessions.inject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * A flow of one value: its source's current config snapshot.
 */
public final class SourceFlow implements Flow {
    public final SessionConfigSource source;

    public SourceFlow(SessionConfigSource source) {
        this.source = source;
    }

    /**
     * Suspends while the collector takes the snapshot. A frame with the sign bit of label set is
     * resumed where it stopped; any other continuation starts a new frame.
     */
    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        SourceCollectContinuation frame;
        if (continuation instanceof SourceCollectContinuation resumed && (resumed.label & Integer.MIN_VALUE) != 0) {
            // Clearing the flag bit leaves the real label of 0 or 1.
            resumed.label -= Integer.MIN_VALUE;
            frame = resumed;
        } else {
            frame = new SourceCollectContinuation(this, (ContinuationImpl) continuation);
        }
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                // Set before emitting, so a resume enters case 1 and does not emit the snapshot
                // twice.
                frame.label = 1;
                if (flowCollector.emit(this.source.getSnapshot(), frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
                break;
            case 1:
                // On resume, a failure from the collector's emit is rethrown here instead of
                // completing normally.
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
