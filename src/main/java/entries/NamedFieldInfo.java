/*
 * Field description holding a name, a type descriptor and an annotation set; the getters return
 * the references the caller passed in.
 */
package entries;

import java.util.Set;

import fields.AnnotatedFieldInfo;

public final class NamedFieldInfo extends AnnotatedFieldInfo {
    public final Set annotations;
    public final String name;
    public final String type;

    /**
     * Arguments come as name, type, annotations; ReflectiveIterable passes a null name when it has
     * run out of parameter names.
     */
    public NamedFieldInfo(String str, String str2, Set set) {
        this.annotations = set;
        this.name = str;
        this.type = str2;
    }

    @Override // fieldinfo.FieldInfo
    public final String getName() {
        return this.name;
    }

    @Override // fieldinfo.FieldInfo
    public final String getType() {
        return this.type;
    }

    @Override // fields.AnnotatedFieldInfo
    public final Set getAnnotations() {
        return this.annotations;
    }
}
