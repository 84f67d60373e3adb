package providers;

import lazy.LazyProvider;

/**
 * A provider can stand wherever a LazyProvider is asked for.
 */
public interface Provider extends LazyProvider {}
