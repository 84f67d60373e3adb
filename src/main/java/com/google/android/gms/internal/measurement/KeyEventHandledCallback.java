/*
 * Declares a single callback that receives whether a key event was handled.
 */
package com.google.android.gms.internal.measurement;

/** The app's own callback, told whether a key event was handled. */
public interface KeyEventHandledCallback {
    void onKeyEventHandled(boolean handled);
}
