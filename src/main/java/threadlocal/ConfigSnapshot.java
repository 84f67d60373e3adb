package threadlocal;

/**
 * What a SessionConfigSource hands out as its current config. No member of it is read yet.
 */
public final class ConfigSnapshot {}
