/*
 * Creates a JsonChannel named flutter/keyevent on the given messenger as soon as it is
 * constructed.
 */
package keyevents;

import io.flutter.plugin.common.BinaryMessenger;

/** Flutter's key-event channel. */
public final class KeyEventChannel {
    public final messaging.JsonChannel channel;

    public KeyEventChannel(BinaryMessenger messenger) {
        this.channel = new messaging.JsonChannel(messenger, "flutter/keyevent");
    }
}
