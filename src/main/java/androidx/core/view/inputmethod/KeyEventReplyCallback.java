/*
 * Turns replies from a JSON channel into a handled or not-handled answer for a key-event callback,
 * and also passes direct answers straight through. The kind fixed at construction decides how
 * reply reads its message. Both paths end in exactly one call to the wrapped callback.
 */
package androidx.core.view.inputmethod;

import com.google.android.gms.internal.measurement.KeyEventHandledCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own callback wrapper. Kind 17 hands the answer to the wrapped callback; kind 2 is
 * the reply to a key event and answers the wrapped callback with the reply's "handled", false
 * when there is none.
 */
public final class KeyEventReplyCallback implements KeyEventHandledCallback, messaging.JsonChannel.Reply {
    private final KeyEventHandledCallback callback;
    private final int kind;

    public KeyEventReplyCallback(KeyEventHandledCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onKeyEventHandled(boolean handled) {
        callback.onKeyEventHandled(handled);
    }

    @Override
    public void reply(Object message) {
        boolean handled = false;
        // Any kind other than 2, or a message that is not a JSONObject, answers false.
        if (kind == 2 && message instanceof JSONObject) {
            try {
                // getBoolean throws JSONException when "handled" is missing or is not a boolean;
                // the catch leaves the answer false.
                handled = ((JSONObject) message).getBoolean("handled");
            } catch (JSONException unused) {
            }
        }
        callback.onKeyEventHandled(handled);
    }
}
