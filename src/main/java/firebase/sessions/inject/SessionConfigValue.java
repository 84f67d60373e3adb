package firebase.sessions.inject;

/**
 * A session config value that a ConstantValueLambda yields. No member of it is read yet.
 */
public final class SessionConfigValue {}
