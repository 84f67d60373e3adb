/*
 * Placeholder FieldInfo whose name, signature and type are all null; ReflectiveIterable fills
 * unused register slots with a shared instance.
 */
package entries;

import fieldinfo.FieldInfo;

public final class NullFieldInfo implements FieldInfo {
    @Override // fieldinfo.FieldInfo
    public final String getName() {
        return null;
    }

    @Override // fieldinfo.FieldInfo
    public final String getSignature() {
        return null;
    }

    @Override // fieldinfo.FieldInfo
    public final String getType() {
        return null;
    }
}
