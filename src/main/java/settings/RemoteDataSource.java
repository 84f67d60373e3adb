package settings;

/**
 * The remote half of a DataSourceRepository. No member of it is read yet.
 */
public final class RemoteDataSource {}
