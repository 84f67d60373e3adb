/*
 * Supplies the shared SessionSerializer instance as this module's Serializer.
 */
package firebase.sessions.inject;

import serial.Serializer;

public final class SerializerProvider {
    public final Serializer serializer() {
        return SessionSerializer.INSTANCE;
    }
}
