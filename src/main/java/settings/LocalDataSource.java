package settings;

/**
 * The local half of a DataSourceRepository. No member of it is read yet.
 */
public final class LocalDataSource {}
