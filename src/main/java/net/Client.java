package net;

/**
 * The transport client a ClientWrapper wraps. No member of it is called yet.
 */
public final class Client {}
