/*
 * Extends the platform Binder only to carry an int flags value fixed at construction.
 */
package com.google.android.gms.internal.measurement;

import android.os.Binder;

/** The app's own binder base; it keeps the flags it is made with. */
public class FlaggedBinder extends Binder {
    public final int flags;

    public FlaggedBinder(int flags) {
        this.flags = flags;
    }
}
