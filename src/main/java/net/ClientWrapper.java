/*
 * Holds a Client given at construction and has no behaviour of its own.
 */
package net;

public final class ClientWrapper {
    public final Client client;

    public ClientWrapper(Client client) {
        this.client = client;
    }
}
