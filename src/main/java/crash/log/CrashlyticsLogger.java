/*
 * Receives log records but ignores their content: each call only asks Android whether debug
 * logging is enabled for one fixed tag, and the answer is not used.
 */
package crash.log;

import android.util.Log;

import crash.LogRecord;

public final class CrashlyticsLogger implements LogListener {
    @Override
    public final void log(LogRecord record) {
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);
    }
}
