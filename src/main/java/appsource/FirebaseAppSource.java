package appsource;

/**
 * The app a settings repository belongs to. No member of it is read yet.
 */
public final class FirebaseAppSource {}
