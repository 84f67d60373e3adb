/*
 * Holds an Android context and a name. Once deleted is set, checkNotDeleted throws.
 */
package appcore;

import android.content.Context;

/** One named app instance; its persistence key names the files it stores. */
public final class AppInstance {
    public final Context context;
    public final String name;
    /**
     * volatile, so a deletion made on one thread is seen by checks on other threads.
     */
    public volatile boolean deleted;

    public AppInstance(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public void checkNotDeleted() {
        if (deleted) {
            throw new IllegalStateException("AppInstance was deleted");
        }
    }

    public String persistenceKey() {
        return name;
    }
}
