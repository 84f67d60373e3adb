/*
 * Holds one local and one remote settings data source together, as given at construction.
 */
package settings;

/**
 * Pairs a local and a remote data source.
 */
public final class DataSourceRepository {
    public final LocalDataSource local;
    public final RemoteDataSource remote;

    public DataSourceRepository(LocalDataSource local, RemoteDataSource remote) {
        this.local = local;
        this.remote = remote;
    }
}
