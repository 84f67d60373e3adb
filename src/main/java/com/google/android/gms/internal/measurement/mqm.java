package com.google.android.gms.internal.measurement;

import android.os.Binder;

/** The app's own binder base; it keeps the flags it is made with. */
public class mqm extends Binder {
    public final int flags;

    public mqm(int flags) {
        this.flags = flags;
    }
}
