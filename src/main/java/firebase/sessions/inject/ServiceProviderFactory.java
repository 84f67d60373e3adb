/*
 * Provider that chooses by variant what to build from the value held by delegate. Variant 0 wraps
 * it as a Context in a ContextProvider. Any other variant wraps it as a FirebaseAppSource in a
 * SettingsRepository. Each get makes a new object.
 */
package firebase.sessions.inject;

import android.content.Context;

import appsource.FirebaseAppSource;
import dependency.DependencyHolder;
import providers.ProviderFactory;
import settings.SettingsRepository;

public final class ServiceProviderFactory implements ProviderFactory {
    public final int variant;
    public final DependencyHolder delegate;

    public ServiceProviderFactory(DependencyHolder delegate, int variant) {
        this.variant = variant;
        this.delegate = delegate;
    }

    @Override // providers.ProviderFactory
    public final Object get() {
        switch (this.variant) {
            case 0:
                return new ContextProvider((Context) this.delegate.value);
            default:
                return new SettingsRepository((FirebaseAppSource) this.delegate.value);
        }
    }
}
