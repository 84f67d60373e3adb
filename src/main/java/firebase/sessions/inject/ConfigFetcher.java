/*
 * Runs one suspendable fetch by hand as a two-state machine kept in a ConfigFetchContinuation
 * frame. State 0 starts source.fetchConfig. If that suspends, the frame is later resumed in state
 * 1. Both paths then read isEnabled and getSamplingRate into a ConfigResult, which is stored on
 * the frame and returned. The values are read only after fetchConfig has finished.
 */
package firebase.sessions.inject;

import kotlin.ResultKt;
import config.ConfigResult;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Has its source fetch, then reads the fetched values into a ConfigResult.
 */
public final class ConfigFetcher {
    public final SessionConfigSource source;

    public ConfigFetcher(SessionConfigSource source) {
        this.source = source;
    }

    /**
     * Suspends while the source fetches. A frame with the sign bit of label set is resumed where
     * it stopped; any other continuation starts a new frame.
     */
    public final Object fetch(Continuation continuation) {
        ConfigFetchContinuation frame;
        if (continuation instanceof ConfigFetchContinuation resumed && (resumed.label & Integer.MIN_VALUE) != 0) {
            // Subtracting MIN_VALUE clears the flag bit, leaving the real state label of 0 or 1.
            resumed.label -= Integer.MIN_VALUE;
            frame = resumed;
        } else {
            // A caller continuation that is not a ContinuationImpl throws ClassCastException at
            // this cast.
            frame = new ConfigFetchContinuation(this, (ContinuationImpl) continuation);
        }
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                // The label is set before the call so that a resume enters case 1 and does not
                // fetch a second time.
                frame.label = 1;
                if (this.source.fetchConfig(frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
                break;
            case 1:
                // On resume, a failed fetch is rethrown here, so no ConfigResult is built from it.
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        frame.config = new ConfigResult(this.source.isEnabled(), this.source.getSamplingRate());
        return frame.config;
    }
}
