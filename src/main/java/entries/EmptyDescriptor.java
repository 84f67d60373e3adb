/*
 * SetDescriptor with no content: each mapper accessor returns the shared IntMapper.NONE and fields
 * returns the shared empty item set, so callers need no null checks.
 */
package entries;

import java.util.Set;

import collections.EmptyItemSet;

public final class EmptyDescriptor extends SetDescriptor {
    @Override // entries.SetDescriptor
    public final IntMapper entries() {
        return IntMapper.NONE;
    }

    @Override // entries.SetDescriptor
    public final Set fields() {
        return EmptyItemSet.INSTANCE;
    }

    @Override // entries.SetDescriptor
    public final IntMapper keys() {
        return IntMapper.NONE;
    }

    @Override // entries.SetDescriptor
    public final IntMapper values() {
        return IntMapper.NONE;
    }
}
