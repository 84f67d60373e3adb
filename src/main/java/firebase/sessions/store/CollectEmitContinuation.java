/*
 * Holds the suspended state of EmitFlow.emit. On resumption it saves the result, sets the sign bit
 * of label and calls emit again, passing a null value and itself.
 */
package firebase.sessions.store;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CollectEmitContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final EmitFlow emitFlow;

    public CollectEmitContinuation(EmitFlow emitFlow, Continuation continuation) {
        super(continuation);
        this.emitFlow = emitFlow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.emitFlow.emit(null, this);
    }
}
