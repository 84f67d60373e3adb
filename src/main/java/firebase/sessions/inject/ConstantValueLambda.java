/*
 * Two-argument suspend lambda that ignores its inputs and returns the SessionConfigValue it was
 * built with. invoke makes a fresh copy bound to the given continuation through create and runs it
 * at once.
 */
package firebase.sessions.inject;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ConstantValueLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SessionConfigValue value;

    public ConstantValueLambda(SessionConfigValue sessionConfigValue, Continuation continuation) {
        super(2, continuation);
        this.value = sessionConfigValue;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ConstantValueLambda(this.value, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast but create drops it; only the captured value is ever
        // returned.
        return ((ConstantValueLambda) create((SessionConfigValue) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown before the value is returned.
        ResultKt.throwOnFailure(obj);
        return this.value;
    }
}
