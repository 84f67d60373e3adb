/*
 * Event store contract that adds nothing beyond being closeable.
 */
package store.event;

import java.io.Closeable;

public interface EventStore extends Closeable {}
