/*
 * Wraps an IBinder together with a descriptor string so it can be used wherever an IInterface is
 * expected, and asBinder returns the wrapped binder.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;

public final class BinderProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
