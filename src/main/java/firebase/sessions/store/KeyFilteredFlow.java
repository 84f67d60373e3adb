/*
 * Flow that collects the upstream flow through a KeyFilterCollector. That collector is built from
 * the downstream collector, the preference key and the transform, with variant 2.
 */
package firebase.sessions.store;

import androidx.datastore.preferences.core.Preferences;

import app.coroutine.KeyFilterCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class KeyFilteredFlow implements Flow {
    public final Preferences.Key key;
    public final Flow upstream;
    public final TransformFunction transform;

    public KeyFilteredFlow(Flow flow, Preferences.Key key, TransformFunction transformFunction) {
        this.upstream = flow;
        this.key = key;
        this.transform = transformFunction;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        TransformFunction transformFunction = this.transform;
        Preferences.Key key = this.key;
        KeyFilterCollector keyFilterCollector = new KeyFilterCollector(flowCollector, key, transformFunction, 2);
        Object collect = this.upstream.collect(keyFilterCollector, continuation);
        // Any other upstream result is replaced by Unit, so callers only ever see the suspension
        // marker or Unit.
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }
}
