package transport;

/**
 * The event a PersistedEvent carries. No member of it is read yet.
 */
public final class Payload {}
