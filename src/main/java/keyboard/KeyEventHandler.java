/*
 * The void return means the handled answer arrives only through the callback.
 */
package keyboard;

import android.view.KeyEvent;

import com.google.android.gms.internal.measurement.KeyEventHandledCallback;

/** Handles a key event and answers through the callback whether it was handled. */
public interface KeyEventHandler {
    void onKeyEvent(KeyEvent event, KeyEventHandledCallback callback);
}
