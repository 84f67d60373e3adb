/*
 * Holds the suspended state of SourceFlow.collect. On resumption it saves the result, sets the
 * sign bit of label and calls collect again, passing a null collector and itself.
 */
package firebase.sessions.inject;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SourceCollectContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final SourceFlow sourceFlow;

    public SourceCollectContinuation(SourceFlow sourceFlow, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.sourceFlow = sourceFlow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.sourceFlow.collect(null, this);
    }
}
