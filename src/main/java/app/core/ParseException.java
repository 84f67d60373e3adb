/*
 * An unchecked exception with no message, cause or fields of its own.
 */
package app.core;

public final class ParseException extends RuntimeException {
}
