package fieldinfo;

import com.android.tools.smali.dexlib2.iface.debug.LocalInfo;

/** A register slot's local: name, type and signature. */
public interface FieldInfo extends LocalInfo {
}
