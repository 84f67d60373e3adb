/*
 * Provider that builds one of two objects from two upstream providers, chosen by variant. Variant
 * 0 pairs two SessionConfigSource values into a SessionConfigFlow. Any other variant pairs a local
 * and a remote data source into a DataSourceRepository. Each get asks both providers again and
 * makes a new object.
 */
package firebase.sessions.inject;

import lazy.LazyProvider;
import providers.Provider;
import providers.ProviderFactory;
import settings.DataSourceRepository;
import settings.LocalDataSource;
import settings.RemoteDataSource;

public final class CompositeProviderFactory implements ProviderFactory {
    public final int variant;
    public final LazyProvider left;
    public final Provider right;

    public CompositeProviderFactory(Provider left, Provider right, int variant) {
        this.variant = variant;
        this.left = left;
        this.right = right;
    }

    @Override // providers.ProviderFactory
    public final Object get() {
        switch (this.variant) {
            case 0:
                // The providers must match the variant, or these casts throw ClassCastException.
                SessionConfigSource sessionConfigSource = (SessionConfigSource) this.left.get();
                SessionConfigSource sessionConfigSource2 = (SessionConfigSource) this.right.get();
                return new SessionConfigFlow(sessionConfigSource, sessionConfigSource2);
            default:
                LocalDataSource localDataSource = (LocalDataSource) this.left.get();
                RemoteDataSource remoteDataSource = (RemoteDataSource) this.right.get();
                return new DataSourceRepository(localDataSource, remoteDataSource);
        }
    }
}
