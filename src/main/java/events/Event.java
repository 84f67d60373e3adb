/*
 * Wraps one payload object in a final field so it can be passed to subscribers.
 */
package events;

/**
 * One published event, carrying its payload.
 */
public final class Event {
    public final Object payload;

    public Event(Object payload) {
        this.payload = payload;
    }
}
