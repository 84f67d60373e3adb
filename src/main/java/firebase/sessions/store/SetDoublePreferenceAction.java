/*
 * Suspend lambda that stores a fixed double under a fixed preference key in the MutablePreferences
 * it is given. invoke makes a fresh instance through create, with the preferences held in scope,
 * then runs invokeSuspend directly and returns Unit. invokeSuspend rethrows a failed result and
 * then sets the key to the boxed value.
 */
package firebase.sessions.store;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SetDoublePreferenceAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Preferences.Key key;
    public Object scope;
    public final double value;

    public SetDoublePreferenceAction(Preferences.Key key, double d, Continuation continuation) {
        super(2, continuation);
        this.key = key;
        this.value = d;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SetDoublePreferenceAction setDoublePreferenceAction = new SetDoublePreferenceAction(this.key, this.value, continuation);
        // scope carries the preferences because invokeSuspend only receives the resume value,
        // which invoke passes as Unit.
        setDoublePreferenceAction.scope = obj;
        return setDoublePreferenceAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SetDoublePreferenceAction setDoublePreferenceAction = (SetDoublePreferenceAction) create((MutablePreferences) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        setDoublePreferenceAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        MutablePreferences mutablePreferences = (MutablePreferences) this.scope;
        Preferences.Key key = this.key;
        // Each call boxes the double into a new Double for the preferences map.
        Double d = new Double(this.value);
        mutablePreferences.set(key, d);
        return Unit.INSTANCE;
    }
}
