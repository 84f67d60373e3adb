/*
 * Delivers each event synchronously, on the thread that publishes it, to a copy-on-write list of
 * subscribers.
 */
package events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Hands each published event to every subscriber, in the order they subscribed.
 */
public final class EventPublisher {
    public final List<Consumer<Event>> subscribers = new CopyOnWriteArrayList<>();

    public final void subscribe(Consumer<Event> subscriber) {
        this.subscribers.add(subscriber);
    }

    public final void publish(Event event) {
        // This loop walks a snapshot of the list, so a subscriber added during publish misses the
        // current event. An exception thrown by one subscriber stops delivery to the rest.
        for (Consumer<Event> subscriber : this.subscribers) {
            subscriber.accept(event);
        }
    }
}
