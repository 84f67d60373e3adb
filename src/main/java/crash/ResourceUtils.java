/*
 * Looks up a resource id by name and type in the app's own package, through the context's
 * Resources.
 */
package crash;

import android.content.Context;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The id of the app's resource of that name and type, 0 when it has none. */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
