/*
 * Callback contract through which each log record is handed to a listener.
 */
package crash.log;

import crash.LogRecord;

public interface LogListener {
    void log(LogRecord record);
}
