/*
 * Holds the suspended state of ConfigFetcher.fetch. On resumption it stores the result and sets
 * the sign bit of label, the Kotlin coroutine marker for a resumed call. It then re-enters fetch
 * with itself.
 */
package firebase.sessions.inject;

import config.ConfigResult;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConfigFetchContinuation extends ContinuationImpl {
    public ConfigResult config;
    public final ConfigFetcher fetcher;
    public int label;
    public Object result;
    public Object state;

    public ConfigFetchContinuation(ConfigFetcher configFetcher, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.fetcher = configFetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.fetcher.fetch(this);
    }
}
