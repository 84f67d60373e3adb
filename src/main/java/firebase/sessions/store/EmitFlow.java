/*
 * Forwards every emitted value to downstream as a two-state machine kept in a
 * CollectEmitContinuation frame. State 0 passes the value on. If downstream suspends, the frame
 * comes back in state 1, which only checks for failure and returns Unit. Values are forwarded
 * unchanged and one at a time, each emit finishing before the caller can send the next.
 */
package firebase.sessions.store;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Passes each value on to downstream unchanged.
 */
public final class EmitFlow implements FlowCollector {
    public final FlowCollector downstream;

    public EmitFlow(FlowCollector downstream) {
        this.downstream = downstream;
    }

    /**
     * Suspends while downstream takes the value. A frame with the sign bit of label set is resumed
     * where it stopped; any other continuation starts a new frame.
     */
    @Override
    public final Object emit(Object value, Continuation continuation) {
        CollectEmitContinuation frame;
        if (continuation instanceof CollectEmitContinuation resumed && (resumed.label & Integer.MIN_VALUE) != 0) {
            resumed.label -= Integer.MIN_VALUE;
            frame = resumed;
        } else {
            // The caller's continuation is passed uncast, so any Continuation type is accepted
            // here.
            frame = new CollectEmitContinuation(this, continuation);
        }
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                // Set before forwarding, so a resume enters case 1 and does not send the value
                // again.
                frame.label = 1;
                if (this.downstream.emit(value, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
                break;
            case 1:
                // Rethrows a failure that downstream reported through the resumed frame.
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
