/*
 * Fetches the first source's config, then the second's, as a three-state machine kept in a
 * SessionCollectContinuation frame. State 0 starts the first fetch. State 1 resumes after that
 * fetch and falls through to start the second. State 2 resumes after the second fetch and
 * finishes. For example, if both fetches suspend, the calls go 0, then 1, then 2, and each returns
 * COROUTINE_SUSPENDED until the last returns Unit. The second fetch never begins until the first
 * has completed.
 */
package firebase.sessions.inject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Brings both sources' config up to date, the first before the second.
 */
public final class SessionConfigFlow {
    public final SessionConfigSource first;
    public final SessionConfigSource second;

    public SessionConfigFlow(SessionConfigSource first, SessionConfigSource second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Suspends while either source fetches. A frame with the sign bit of label set is resumed
     * where it stopped; any other continuation starts a new frame.
     */
    public final Object collect(Continuation continuation) {
        SessionCollectContinuation frame;
        if (continuation instanceof SessionCollectContinuation resumed && (resumed.label & Integer.MIN_VALUE) != 0) {
            // Clearing the flag bit leaves a label of 0, 1 or 2.
            resumed.label -= Integer.MIN_VALUE;
            frame = resumed;
        } else {
            frame = new SessionCollectContinuation(this, (ContinuationImpl) continuation);
        }
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                // Set before the call, so a resume after the first fetch resumes at case 1.
                frame.label = 1;
                if (this.first.fetchConfig(frame) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(frame.result);
                // Case 1 breaks out to the second fetch below, just as a first fetch that finished
                // without suspending does.
                break;
            case 2:
                ResultKt.throwOnFailure(frame.result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Set before the second call, so a resume lands in case 2, which returns without fetching
        // again.
        frame.label = 2;
        if (this.second.fetchConfig(frame) == suspended) {
            return suspended;
        }
        return Unit.INSTANCE;
    }
}
