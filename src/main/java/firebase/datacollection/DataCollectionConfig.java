/*
 * Holds an app-wide on/off flag for data collection and reports changes through an EventPublisher.
 * The constructor takes the initial value from a SharedPreferences file in device-protected
 * storage, named with the persistence key, and falls back to the app manifest's meta-data when
 * nothing is stored. Later changes go through the synchronized setter, which updates the in-memory
 * flag and publishes a ConsentValue event.
 */
package firebase.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import events.Event;
import events.EventPublisher;
import consent.ConsentValue;

public final class DataCollectionConfig {
    public final Context appContext;
    public boolean dataCollectionEnabled;
    public final SharedPreferences prefs;
    public final EventPublisher publisher;

    public DataCollectionConfig(Context context, String persistenceKey, EventPublisher eventPublisher) {
        this.appContext = ContextCompat.createDeviceProtectedStorageContext(context);
        this.prefs = this.appContext.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, Context.MODE_PRIVATE);
        this.publisher = eventPublisher;
        // A stored preference wins over the manifest; the getBoolean default of true is never used
        // because contains was checked first.
        this.dataCollectionEnabled = this.prefs.contains("firebase_data_collection_default_enabled") ? this.prefs.getBoolean("firebase_data_collection_default_enabled", true) : readManifestDefault();
    }

    /**
     * Returns the manifest meta-data value when the key exists; missing meta-data, a missing key,
     * a null PackageManager or an unknown package name all give true.
     */
    public final boolean readManifestDefault() {
        try {
            PackageManager packageManager = this.appContext.getPackageManager();
            if (packageManager != null) {
                // Without GET_META_DATA, metaData would be null.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.appContext.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey("firebase_data_collection_default_enabled")) {
                    return applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                }
            }
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return true;
        }
    }

    /**
     * Publishes only on an actual change, so setting true twice sends one event; the preference
     * file is not written here.
     */
    public final synchronized void setDataCollectionEnabled(boolean enabled) {
        if (this.dataCollectionEnabled != enabled) {
            this.dataCollectionEnabled = enabled;
            this.publisher.publish(new Event(new ConsentValue(enabled)));
        }
    }
}
