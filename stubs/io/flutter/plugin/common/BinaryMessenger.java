// Stand-in for Flutter's embedding (not served): the messenger between the Dart and Android sides.
// The host (the example or a test) implements it; it records or hands on, and computes nothing.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String channel, ByteBuffer message, BinaryReply callback);

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
