package com.google.android.gms.internal.measurement;

/** The app's own helpers, kept under this package name. */
public final class qvy {
    private qvy() {
    }

    /** Throws the failure that a resumed coroutine result holds, if any. */
    public static void nej(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
