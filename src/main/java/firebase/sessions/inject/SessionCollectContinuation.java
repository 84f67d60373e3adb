/*
 * Holds the suspended state of SessionConfigFlow.collect. On resumption it records the result,
 * sets the sign bit of label and re-enters collect with itself, so the flow carries on from its
 * saved label.
 */
package firebase.sessions.inject;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SessionCollectContinuation extends ContinuationImpl {
    public final SessionConfigFlow flow;
    public int label;
    public Object result;
    public SessionConfigFlow source;

    public SessionCollectContinuation(SessionConfigFlow sessionConfigFlow, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.flow = sessionConfigFlow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.flow.collect(this);
    }
}
