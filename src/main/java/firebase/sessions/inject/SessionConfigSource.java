/*
 * Contract for a session config source: a suspending fetch, plus getters for the boxed enabled
 * flag, the sampling rate and a snapshot.
 */
package firebase.sessions.inject;

import kotlin.coroutines.Continuation;
import threadlocal.ConfigSnapshot;

public interface SessionConfigSource {
    Object fetchConfig(Continuation continuation);

    Boolean isEnabled();

    Double getSamplingRate();

    ConfigSnapshot getSnapshot();
}
