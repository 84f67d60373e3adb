/*
 * Sends JSON messages over a Flutter binary messenger under one channel name. send encodes the
 * message through JSONObject.wrap into UTF-8 text in a direct buffer. When a reply is wanted, the
 * answer is decoded back with a JSON tokener before it reaches the caller's Reply.
 */
package messaging;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** A named message channel whose messages are JSON text in UTF-8. */
public final class JsonChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public JsonChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public interface Reply {
        void reply(Object message);
    }

    /** Sends the message; the reply, decoded, goes to the given one when there is one. */
    public void send(Object message, Reply reply) {
        // JSONObject.wrap converts maps, collections and arrays to JSON types, and String.valueOf
        // turns a null result into the text null.
        byte[] bytes = String.valueOf(JSONObject.wrap(message)).getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        // When the reply is null, no callback is sent, so any answer is dropped.
        messenger.send(name, buffer, reply == null ? null : answer -> reply.reply(decode(answer)));
    }

    private static Object decode(ByteBuffer message) {
        // A null answer decodes to null.
        if (message == null) {
            return null;
        }
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            // nextValue reads one JSON value: an object, array, string, number, boolean or
            // JSONObject.NULL.
            return new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
        } catch (JSONException e) {
            // Malformed text becomes an unchecked exception, thrown from within the reply
            // callback.
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
}
