/*
 * Smoke test that runtime classes load under Robolectric and keep their simplest contracts: a
 * proxy returns the exact binder it wraps, MeasurementService is a Binder that keeps its
 * constructor flags, and ThreadLocalHolder loads by name.
 */
package crash.log;

import static org.junit.Assert.*;

import android.os.Binder;

import app.binder.BinderProxy;
import app.binder.MeasurementService;
import crash.LogRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuntimePiecesTest {
    @Test
    public void logListenerBindersAndThreadLocalHolderLoadAndWork() throws Exception {
        LogListener listener = new CrashlyticsLogger();
        listener.log(new LogRecord());

        Binder binder = new Binder();
        BinderProxy proxy = new BinderProxy(binder, "app.IService");
        assertSame(binder, proxy.asBinder());

        MeasurementService service = new MeasurementService(3);
        assertTrue(service instanceof Binder);
        assertEquals(3, service.flags);

        // initialize=true runs the static initializer, and getInt(null) only works because NONE is
        // a static field.
        Class<?> holder = Class.forName("threadlocal.ThreadLocalHolder", true, getClass().getClassLoader());
        assertEquals(0, holder.getField("NONE").getInt(null));
    }
}
