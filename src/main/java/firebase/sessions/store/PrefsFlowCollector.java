/*
 * Forwards each collected value to downstream as a two-state machine kept in a
 * PrefsEmitContinuation frame. State 0 hands the value on. If downstream suspends, a later resume
 * in state 1 rethrows any failure and then finishes with Unit. Nothing is changed or buffered, so
 * downstream receives values in the order they arrive, one emit at a time.
 */
package firebase.sessions.store;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Passes each Preferences value it collects on to downstream unchanged.
 */
public final class PrefsFlowCollector implements FlowCollector {
    public final FlowCollector downstream;

    public PrefsFlowCollector(FlowCollector downstream) {
        this.downstream = downstream;
    }

    /**
     * Suspends while downstream takes the value. A frame with the sign bit of label set is resumed
     * where it stopped; any other continuation starts a new frame.
     */
    @Override
    public final Object emit(Object value, Continuation continuation) {
        PrefsEmitContinuation frame;
        if (continuation instanceof PrefsEmitContinuation resumed && (resumed.label & Integer.MIN_VALUE) != 0) {
            // Clearing the flag bit leaves the stored state label of 0 or 1.
            resumed.label -= Integer.MIN_VALUE;
            frame = resumed;
        } else {
            frame = new PrefsEmitContinuation(this, continuation);
        }
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                // Set before the downstream call, so a resume skips straight to case 1 without
                // emitting twice.
                frame.label = 1;
                if (this.downstream.emit(value, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
                break;
            case 1:
                // A failure from downstream surfaces here when the frame resumes.
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
