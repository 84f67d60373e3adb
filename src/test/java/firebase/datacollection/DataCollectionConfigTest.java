/*
 * Checks how DataCollectionConfig picks its starting flag: a preference stored per name in
 * device-protected storage first, then the manifest meta-data, then true. It also checks that
 * setting the flag publishes a ConsentValue event only when the value really changes.
 */
package firebase.datacollection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import consent.ConsentValue;
import events.EventPublisher;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionConfigTest {
    private static final String KEY = "firebase_data_collection_default_enabled";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storedPreferenceThenManifestThenTrue() {
        assertTrue(new DataCollectionConfig(app, "a", new EventPublisher()).dataCollectionEnabled);
        Bundle meta = new Bundle();
        meta.putBoolean(KEY, false);
        // Robolectric's package manager shadow gives the app manifest meta-data with the key set
        // to false.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        assertFalse(new DataCollectionConfig(app, "a", new EventPublisher()).dataCollectionEnabled);
        // The preferences file name ends in the name passed to the constructor, so true stored for
        // a overrides the manifest while b still falls back to false.
        ContextCompat.createDeviceProtectedStorageContext(app)
                .getSharedPreferences("com.google.firebase.common.prefs:a", 0).edit().putBoolean(KEY, true).commit();
        assertTrue(new DataCollectionConfig(app, "a", new EventPublisher()).dataCollectionEnabled);
        assertFalse(new DataCollectionConfig(app, "b", new EventPublisher()).dataCollectionEnabled);
    }

    @Test
    public void oneConsentEventPerRealChange() {
        EventPublisher publisher = new EventPublisher();
        List<Boolean> seen = new ArrayList<>();
        publisher.subscribe(e -> seen.add(((ConsentValue) e.payload).enabled));
        DataCollectionConfig config = new DataCollectionConfig(app, "c", publisher);
        // The flag starts true here, so this call and the repeated false publish nothing, leaving
        // exactly two events.
        config.setDataCollectionEnabled(true);
        config.setDataCollectionEnabled(false);
        config.setDataCollectionEnabled(false);
        config.setDataCollectionEnabled(true);
        assertEquals(List.of(false, true), seen);
        assertTrue(config.dataCollectionEnabled);
    }
}
