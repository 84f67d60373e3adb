/*
 * Exercises the sessions wiring: factories that build one of two objects chosen by an integer
 * variant, small lambdas, and the suspend state machines of SessionConfigFlow, ConfigFetcher and
 * SourceFlow. Test sources record each fetch in calls and really suspend through delay. Every
 * caller therefore has to save its continuation label and resume, and the test then inspects those
 * continuation objects.
 */
package firebase.sessions.inject;

import static org.junit.Assert.*;

import android.app.Application;
import android.util.Log;
import appsource.FirebaseAppSource;
import config.ConfigResult;
import dependency.DependencyHolder;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.DelayKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import settings.DataSourceRepository;
import settings.LocalDataSource;
import settings.RemoteDataSource;
import settings.SettingsRepository;
import threadlocal.ConfigSnapshot;

@RunWith(RobolectricTestRunner.class)
public class SessionsInjectTest {
    /**
     * Two entries per fetch, the source name and then the continuation it received, so names sit
     * at even positions and frames at odd ones.
     */
    private final List<Object> calls = new ArrayList<>();

    /** Its fetch suspends: the caller's frame resumes through invokeSuspend. */
    private SessionConfigSource source(String name, Boolean enabled, Double rate, ConfigSnapshot snapshot) {
        return new SessionConfigSource() {
            // delay(1) returns COROUTINE_SUSPENDED and resumes c later, so the caller really
            // leaves and re-enters its frame instead of finishing in one pass.
            public Object fetchConfig(Continuation c) { calls.add(name); calls.add(c); return DelayKt.delay(1, c); }
            public Boolean isEnabled() { return enabled; }
            public Double getSamplingRate() { return rate; }
            public ConfigSnapshot getSnapshot() { return snapshot; }
        };
    }

    @Test
    public void factoriesBuildWhatTheirVariantNames() {
        SessionConfigSource a = source("a", null, null, null), b = source("b", null, null, null);
        // Variant 0 builds a SessionConfigFlow over the two suppliers, while variant 1 below
        // builds a DataSourceRepository from the same factory class.
        SessionConfigFlow flow = (SessionConfigFlow) new CompositeProviderFactory(() -> a, () -> b, 0).get();
        assertSame(a, flow.first);
        assertSame(b, flow.second);
        LocalDataSource local = new LocalDataSource();
        RemoteDataSource remote = new RemoteDataSource();
        DataSourceRepository repo = (DataSourceRepository) new CompositeProviderFactory(() -> local, () -> remote, 1).get();
        assertSame(local, repo.local);
        assertSame(remote, repo.remote);
        Application app = RuntimeEnvironment.getApplication();
        // ServiceProviderFactory takes its input from a DependencyHolder: variant 0 gives a
        // ContextProvider over the Application, and variant 1 a SettingsRepository over the
        // FirebaseAppSource.
        ServiceProviderFactory context = new ServiceProviderFactory(new DependencyHolder(app), 0);
        assertSame(app, ((ContextProvider) context.get()).context);
        FirebaseAppSource source = new FirebaseAppSource();
        assertSame(source, ((SettingsRepository) new ServiceProviderFactory(new DependencyHolder(source), 1).get()).appSource);
    }

    @Test
    public void lambdasYieldValueAndLogUnit() {
        SessionConfigValue value = new SessionConfigValue();
        // The lambda returns the value it captured, not the argument it is invoked with.
        assertSame(value, new ConstantValueLambda(value, null).invoke(new SessionConfigValue(), null));
        // The log is cleared first so get(0) is the logger's own entry: an ERROR under
        // FirebaseSessions with the reason appended.
        ShadowLog.clear();
        assertSame(Unit.INSTANCE, new RemoteConfigErrorLogger(2, null).invoke("timeout", null));
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("FirebaseSessions").get(0);
        assertEquals(Log.ERROR, item.type);
        assertEquals("Error failed to fetch the remote configs: timeout", item.msg);
        assertSame(SessionSerializer.INSTANCE, new SerializerProvider().serializer());
    }

    @Test
    public void suspendedFramesReEnterCollectAndFetch() throws InterruptedException {
        SessionConfigFlow flow = new SessionConfigFlow(source("a", null, null, null), source("b", null, null, null));
        assertSame(Unit.INSTANCE, BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> flow.collect(c)));
        // The single collect call fetched both sources, in the order a then b.
        assertEquals(List.of("a", "b"), List.of(calls.get(0), calls.get(2)));
        // One frame served both fetches: resumed after a, its sign bit cleared again.
        SessionCollectContinuation frame = (SessionCollectContinuation) calls.get(1);
        assertSame(frame, calls.get(3));
        assertEquals(2, frame.label);

        // The result carries the source's isEnabled and getSamplingRate values; its record sits at
        // positions 4 and 5, and its one suspension leaves label 1.
        ConfigFetcher fetcher = new ConfigFetcher(source("r", false, 0.25, null));
        ConfigResult result = (ConfigResult) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> fetcher.fetch(c));
        assertEquals(false, result.enabled);
        assertEquals(0.25, result.samplingRate, 0);
        assertEquals(1, ((ConfigFetchContinuation) calls.get(5)).label);

        ConfigSnapshot snapshot = new ConfigSnapshot();
        // SourceFlow emits the source's snapshot once, to a collector that itself suspends.
        SourceFlow sourceFlow = new SourceFlow(source("s", null, null, snapshot));
        List<Object> got = new ArrayList<>();
        assertSame(Unit.INSTANCE, BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (s, c) -> sourceFlow.collect((v, e) -> { got.add(v); return DelayKt.delay(1, e); }, c)));
        assertEquals(List.of(snapshot), got);
    }
}
