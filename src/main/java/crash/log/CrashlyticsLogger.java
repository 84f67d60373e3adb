package crash.log;

import android.util.Log;

import crash.LogRecord;

public final class CrashlyticsLogger implements LogListener {
    @Override
    public final void log(LogRecord record) {
        // Level 3 is android.util.Log.DEBUG.
        Log.isLoggable("FirebaseCrashlytics", 3);
    }
}
