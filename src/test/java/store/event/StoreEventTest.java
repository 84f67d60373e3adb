/*
 * Checks that EventStoreConfig and PersistedEvent keep equals, hashCode and toString in step. It
 * also checks that ContextProvider's variant 0 returns the package name of the supplied context,
 * while variant 1 wraps the supplied Client.
 */
package store.event;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContextWrapper;
import net.Client;
import net.ClientWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import transport.Payload;

@RunWith(RobolectricTestRunner.class)
public class StoreEventTest {
    @Test
    public void valuesKeepEqualsHashCodeAndToStringConsistent() {
        // These five values equal DEFAULT field for field, so equals and hashCode must agree with
        // the shared constant.
        EventStoreConfig config = new EventStoreConfig(10485760L, 200, 10000, 604800000L, 81920);
        assertEquals(EventStoreConfig.DEFAULT, config);
        assertEquals(EventStoreConfig.DEFAULT.hashCode(), config.hashCode());
        assertEquals("EventStoreConfig{maxStorageSizeInBytes=10485760, loadBatchSize=200, criticalSectionEnterTimeoutMs=10000,"
                + " eventCleanUpAge=604800000, maxBlobByteSizePerRow=81920}", config.toString());
        assertNotEquals(config, new EventStoreConfig(10485760L, 200, 10000, 604800000L, 81921));
        // Differs only above bit 31 of maxStorageSizeInBytes, so equality must compare the whole
        // long.
        assertNotEquals(config, new EventStoreConfig(1L << 32 | 10485760L, 200, 10000, 604800000L, 81920));

        TransportContext context = new TransportContext("cct", null);
        Payload payload = new Payload();
        // An id of 2^40 is out of int range, testing the same full-width comparison for id.
        PersistedEvent event = new PersistedEvent(1L << 40, context, payload);
        PersistedEvent same = new PersistedEvent(1L << 40, context, payload);
        assertEquals(event, same);
        assertEquals(event.hashCode(), same.hashCode());
        assertEquals("PersistedEvent{id=" + (1L << 40) + ", transportContext=" + context + ", event=" + payload + "}", event.toString());
        assertNotEquals(event, new PersistedEvent(1L, context, payload));
        // A different Payload instance makes the events unequal.
        assertNotEquals(event, new PersistedEvent(1L << 40, context, new Payload()));
    }

    @Test
    public void contextProviderGivesPackageNameOrWrapsClient() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getPackageName(), new ContextProvider(() -> app, 0).get());
        Client client = new Client();
        assertSame(client, ((ClientWrapper) new ContextProvider(() -> client, 1).get()).client);
        ContextWrapper nameless = new ContextWrapper(app) {
            @Override public String getPackageName() { return null; }
        };
        // A context whose package name is null makes variant 0 throw NullPointerException instead
        // of returning null.
        assertThrows(NullPointerException.class, () -> new ContextProvider(() -> nameless, 0).get());
    }
}
