/*
 * Reads one annotation element at construction: a ULEB128 name index followed by an encoded value,
 * advancing the reader past both. The value is kept as decoded, while the name is looked up in the
 * string section on each getName call.
 */
package app.core;

public final class NamedSymbol extends com.android.tools.smali.dexlib2.base.BaseAnnotationElement {
    public final DexFile file;
    public final int nameIndex;
    public final com.android.tools.smali.dexlib2.iface.value.EncodedValue value;

    public NamedSymbol(DexFile file, cursor.ReadCursor reader) {
        this.file = file;
        this.nameIndex = reader.readUleb(false);
        this.value = decoding.EncodedValues.read(file, reader);
    }

    @Override
    public final com.android.tools.smali.dexlib2.iface.value.EncodedValue getValue() {
        return this.value;
    }

    @Override
    public final String getName() {
        return this.file.stringSection.getString(this.nameIndex);
    }
}
