/*
 * The private constructor keeps INSTANCE the only instance; the class adds no members to
 * Serializer.
 */
package firebase.sessions.inject;

import serial.Serializer;

/**
 * The one serializer that every SerializerProvider hands out.
 */
public final class SessionSerializer implements Serializer {
    public static final SessionSerializer INSTANCE = new SessionSerializer();

    private SessionSerializer() {}
}
