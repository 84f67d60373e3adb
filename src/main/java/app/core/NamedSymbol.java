package app.core;

public final class NamedSymbol extends symbols.BaseSymbol {
    public final DexFile file;
    public final int nameIndex;
    public final encoded.EncodedValue value;

    /**
     * The name index must be read before the encoded value, because that is their order in the
     * stream.
     */
    public NamedSymbol(DexFile file, data.DexReader reader) {
        this.file = file;
        this.nameIndex = reader.readIndex(false);
        this.value = decoding.EncodedValues.read(file, reader);
    }

    @Override
    public final encoded.EncodedValue getValue() {
        return this.value;
    }

    @Override
    public final String getName() {
        // The name is looked up in the string section on every call, not cached.
        return this.file.stringSection.getString(this.nameIndex);
    }
}
