/*
 * Immutable pair of a backend name and an extras string, both set once at construction.
 */
package store.event;

public final class TransportContext {
  public final String backendName;

  public final String extras;

  public TransportContext(String backendName, String extras) {
    this.backendName = backendName;
    this.extras = extras;
  }
}
