package providers;

/**
 * A factory is itself a provider, so one factory can feed another.
 */
public interface ProviderFactory extends Provider {}
