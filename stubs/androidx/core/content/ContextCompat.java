// Stand-in for androidx.core's ContextCompat (served only as an AAR): the one member called.
package androidx.core.content;

import android.content.Context;
import android.os.Build;

public final class ContextCompat {
    private ContextCompat() {
    }

    /** The device-protected storage context where the platform has one, else null. */
    public static Context createDeviceProtectedStorageContext(Context context) {
        return Build.VERSION.SDK_INT >= 24 ? context.createDeviceProtectedStorageContext() : null;
    }
}
