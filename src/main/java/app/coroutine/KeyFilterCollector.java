/*
 * A flow collector that turns each Preferences snapshot into the transformed value under one key
 * and forwards it downstream. It is written as a hand-built suspend state machine. emit keeps its
 * progress in a MappedEmitContinuation frame: label 0 reads, transforms and calls downstream, and
 * label 1 is the resume point after downstream suspended. A frame is reused only when one flagged
 * for resumption is passed in.
 */
package app.coroutine;

import androidx.datastore.preferences.core.Preferences;

import kotlin.ResultKt;
import firebase.sessions.store.MappedEmitContinuation;
import firebase.sessions.store.TransformFunction;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Reads the value under key from each Preferences it is given, transforms it and emits the result
 * downstream.
 */
public final class KeyFilterCollector implements FlowCollector {
    public final FlowCollector downstream;
    public final Preferences.Key key;
    public final TransformFunction transform;

    /** variant names the form the one caller builds (2); no other form exists. */
    public KeyFilterCollector(FlowCollector downstream, Preferences.Key key, TransformFunction transform, int variant) {
        this.downstream = downstream;
        this.key = key;
        this.transform = transform;
    }

    /**
     * Suspends while downstream takes the value. A frame with the sign bit of label set is resumed
     * where it stopped; any other continuation starts a new frame.
     */
    @Override
    public final Object emit(Object value, Continuation continuation) {
        MappedEmitContinuation frame;
        if (continuation instanceof MappedEmitContinuation resumed && (resumed.label & Integer.MIN_VALUE) != 0) {
            // Clearing the sign bit restores the stored label, so 1 | MIN_VALUE becomes 1.
            resumed.label -= Integer.MIN_VALUE;
            frame = resumed;
        } else {
            frame = new MappedEmitContinuation(this, continuation);
        }
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                Object mapped = this.transform.apply(((Preferences) value).get(this.key));
                // label becomes 1 before downstream is called. If downstream suspends, the resumed
                // call lands in case 1 and does not transform the value again.
                frame.label = 1;
                if (this.downstream.emit(mapped, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
