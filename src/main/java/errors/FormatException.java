/*
 * An unchecked exception that carries only a message.
 */
package errors;

/** A file whose layout does not hold together. */
public final class FormatException extends RuntimeException {
    public FormatException(String message) {
        super(message);
    }
}
