/*
 * Immutable pairing of a stored event's row id with its TransportContext and Payload, with equals
 * and hashCode over all three. Both objects must be non-null, since equals and hashCode call
 * methods on them directly.
 */
package store.event;

import transport.Payload;

public final class PersistedEvent {
  public final long id;

  public final TransportContext transportContext;

  public final Payload event;

  public PersistedEvent(long id, TransportContext transportContext, Payload event) {
    this.id = id;
    this.transportContext = transportContext;
    this.event = event;
  }

  @Override
  public final boolean equals(Object o) {
    if (o != this) {
      if (o instanceof PersistedEvent) {
        PersistedEvent that = (PersistedEvent) o;
        // TransportContext as shown has no equals override, so contexts match only when they are
        // the same object.
        if (id == that.id
            && transportContext.equals(that.transportContext)
            && event.equals(that.event)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    long id = this.id;
    return (((int) (id >>> 32 ^ id) ^ 0xf4243) * 1000003 ^ transportContext.hashCode()) * 1000003
        ^ event.hashCode();
  }

  @Override
  public final String toString() {
    return "PersistedEvent{id=" + id + ", transportContext=" + transportContext + ", event=" + event + "}";
  }
}
