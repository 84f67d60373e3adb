/*
 * Suspend lambda that logs a failed remote config fetch. invoke builds a new instance through
 * create, storing its first argument, a String message, in failure. It then runs invokeSuspend at
 * once and returns Unit. invokeSuspend rethrows a failed result and then writes the message at
 * error level under the FirebaseSessions tag.
 */
package firebase.sessions.inject;

import android.util.Log;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class RemoteConfigErrorLogger extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object failure;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        RemoteConfigErrorLogger remoteConfigErrorLogger = (RemoteConfigErrorLogger) create((String) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        remoteConfigErrorLogger.invokeSuspend(unit);
        return unit;
    }

    public RemoteConfigErrorLogger(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The message travels in failure because invokeSuspend only receives the resume value.
        RemoteConfigErrorLogger remoteConfigErrorLogger = new RemoteConfigErrorLogger(2, continuation);
        remoteConfigErrorLogger.failure = obj;
        return remoteConfigErrorLogger;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Log.e("FirebaseSessions", "Error failed to fetch the remote configs: " + ((String) this.failure));
        return Unit.INSTANCE;
    }
}
