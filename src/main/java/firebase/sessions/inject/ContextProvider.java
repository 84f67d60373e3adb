/*
 * Keeps one Android Context in a final field for other components to read.
 */
package firebase.sessions.inject;

import android.content.Context;

/**
 * Holds the context that the sessions components are built on.
 */
public final class ContextProvider {
    public final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }
}
