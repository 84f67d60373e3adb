/*
 * One abstract apply method, so it can be the target of a lambda.
 */
package firebase.sessions.store;

/**
 * Turns the value read under a preference key into the value emitted downstream.
 */
public interface TransformFunction {
    Object apply(Object value);
}
