package fields;

import com.android.tools.smali.dexlib2.base.BaseMethodParameter;

import fieldinfo.FieldInfo;

/** A method parameter slot; the signature is taken from its annotations. */
public abstract class AnnotatedFieldInfo extends BaseMethodParameter implements FieldInfo {
}
