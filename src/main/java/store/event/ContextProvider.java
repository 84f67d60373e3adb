/*
 * Produces a value from the wrapped provider according to the kind given at construction. Kind 0
 * returns the package name of the Context it yields and throws NullPointerException if that name
 * is null. Any other kind wraps the provided Client in a ClientWrapper.
 */
package store.event;

import android.content.Context;

import factories.Factory;
import providers.Provider;
import net.Client;
import net.ClientWrapper;
import providers.Supplier;

public final class ContextProvider implements Supplier, Factory {
    public final Provider sourceProvider;
    public final int providerKind;

    public ContextProvider(Provider provider, int kind){
        providerKind = kind;
        sourceProvider = provider;
    }
    @Override
    public final Object get() {
        switch (providerKind){
            case 0:
                String packageName = ((Context) sourceProvider.get()).getPackageName();
                if (packageName != null){
                    return packageName;
                }
                throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
            default:
                // The provider is queried and a new wrapper built on each call.
                return new ClientWrapper((Client) sourceProvider.get());
        }
    }
}
