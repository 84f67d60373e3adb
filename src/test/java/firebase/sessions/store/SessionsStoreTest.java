/*
 * Tests the sessions preference store helpers. KeyFilteredFlow maps each Preferences in an
 * upstream flow to a transformed value of one key, and SetDoublePreferenceAction writes a double
 * under a key. SafeObjectInputStream reads back ArrayLists of Strings and rejects any other class
 * in the stream.
 */
package firebase.sessions.store;

import static org.junit.Assert.*;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesFactory;
import androidx.datastore.preferences.core.PreferencesKeys;
import java.io.*;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.Test;

public class SessionsStoreTest {
    private final Preferences.Key<Double> rate = PreferencesKeys.doubleKey("rate");

    @Test
    public void keyFilteredFlowEmitsTransformedValueUnderKey() throws InterruptedException {
        MutablePreferences first = PreferencesFactory.createMutable();
        first.set(rate, 0.5);
        // A second key is present only to show that values under other keys are ignored.
        first.set(PreferencesKeys.doubleKey("other"), 9.0);
        MutablePreferences second = PreferencesFactory.createMutable();
        // The empty second Preferences has no rate, so the transform gets null and yields none.
        KeyFilteredFlow flow = new KeyFilteredFlow(FlowKt.flowOf(first, second), rate, v -> v == null ? "none" : "rate " + v);
        List<Object> got = new ArrayList<>();
        // Downstream suspends: each emit resumes its MappedEmitContinuation.
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (s, c) -> flow.collect((v, e) -> { got.add(v); return DelayKt.delay(1, e); }, c));
        assertSame(Unit.INSTANCE, result);
        assertEquals(List.of("rate 0.5", "none"), got);
    }

    @Test
    public void setDoublePreferenceWritesUnderKey() {
        MutablePreferences prefs = PreferencesFactory.createMutable();
        // invoke returns Unit, and the write shows up in the same MutablePreferences.
        assertSame(Unit.INSTANCE, new SetDoublePreferenceAction(rate, 0.75, null).invoke(prefs, null));
        assertEquals(0.75, prefs.get(rate), 0);
    }

    private static Object readBack(Serializable value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray so its buffered block data reaches the byte
        // array.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        return new SafeObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void safeObjectInputReadsStringListsOnly() throws Exception {
        ArrayList<String> list = new ArrayList<>(List.of("a", "b"));
        assertEquals(list, readBack(list));
        try {
            // A rejected class surfaces as a ClassNotFoundException whose message is the class
            // name.
            readBack(new HashMap<>());
            fail();
        } catch (ClassNotFoundException expected) {
            assertEquals("java.util.HashMap", expected.getMessage());
        }
        try {
            // Allowing the list class is not enough: each class in the stream is checked, so an
            // Integer element is refused.
            readBack(new ArrayList<>(List.of(1)));
            fail();
        } catch (ClassNotFoundException expected) {
            assertEquals("java.lang.Integer", expected.getMessage());
        }
    }
}
