/*
 * Holds the app source that settings are kept for, fixed at construction.
 */
package settings;

import appsource.FirebaseAppSource;

/**
 * Settings kept for one app.
 */
public final class SettingsRepository {
    public final FirebaseAppSource appSource;

    public SettingsRepository(FirebaseAppSource appSource) {
        this.appSource = appSource;
    }
}
