package serial;

/**
 * Marks a serializer of session data. No member of it is called yet.
 */
public interface Serializer {}
