/*
 * A FlaggedBinder subclass that only passes its flags to the superclass constructor.
 */
package app.binder;

import com.google.android.gms.internal.measurement.FlaggedBinder;

public final class MeasurementService extends FlaggedBinder {
    public MeasurementService(int flags) {
        super(flags);
    }

}
