package settings;

/** The fetched settings that crash reports are sent under. */
public final class AppSettings {
}
