/*
 * Holds the suspended state of PrefsFlowCollector.emit. On resumption it records the result, sets
 * the sign bit of label and calls emit again with a null value and itself.
 */
package firebase.sessions.store;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PrefsEmitContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final PrefsFlowCollector collector;

    public PrefsEmitContinuation(PrefsFlowCollector prefsFlowCollector, Continuation continuation) {
        super(continuation);
        this.collector = prefsFlowCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
