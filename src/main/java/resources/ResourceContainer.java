package resources;

/**
 * Parsed resources of an APK.
 */
public interface ResourceContainer {
}
