/*
 * Holds the suspended state of KeyFilterCollector.emit. On resumption it saves the result, sets
 * the sign bit of label and re-enters emit, passing a null value and itself.
 */
package firebase.sessions.store;

import app.coroutine.KeyFilterCollector;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MappedEmitContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final KeyFilterCollector collector;

    public MappedEmitContinuation(KeyFilterCollector keyFilterCollector, Continuation continuation) {
        super(continuation);
        this.collector = keyFilterCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
