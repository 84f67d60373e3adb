/*
 * FieldInfo for the receiver slot: the name is always this, the type is read each call from the
 * owning method's class data, and there is no signature.
 */
package entries;

import fieldinfo.FieldInfo;

public final class ThisFieldInfo implements FieldInfo {
    public final ReflectiveIterable owner;

    public ThisFieldInfo(ReflectiveIterable reflectiveIterable) {
        this.owner = reflectiveIterable;
    }

    @Override // fieldinfo.FieldInfo
    public final String getName() {
        return "this";
    }

    @Override // fieldinfo.FieldInfo
    public final String getType() {
        return this.owner.code.method.classData.getType();
    }

    @Override // fieldinfo.FieldInfo
    public final String getSignature() {
        return null;
    }
}
