/*
 * Carries two optional config values; the wrapper types let a missing value differ from false or
 * 0.
 */
package config;

/**
 * The config values a fetch read from its source. Either may be null.
 */
public final class ConfigResult {
    public final Boolean enabled;
    public final Double samplingRate;

    public ConfigResult(Boolean enabled, Double samplingRate) {
        this.enabled = enabled;
        this.samplingRate = samplingRate;
    }
}
