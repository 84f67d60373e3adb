/*
 * Builds an object for one fixed-size id item on demand, by the kind fixed at construction. Method
 * and field references are put together from type and string indices through typeSection and
 * stringSection, and a method's parameter and return types come from its proto through
 * protoSection. Nothing is cached; each get reads the ids again.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import com.android.tools.smali.dexlib2.iface.reference.MethodProtoReference;
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableFieldReference;
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableMethodProtoReference;
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableMethodReference;

/**
 * The fixed-size items of a DEX image: kind 0 class defs, 3 method ids, 4 field ids and 5 proto
 * ids. Kinds 1 and 2 have no reader.
 */
public final class ItemSection {
    public final DexFile dexFile;
    public final int kind;

    public ItemSection(DexFile dexFile, int kind) {
        this.dexFile = dexFile;
        this.kind = kind;
    }

    /**
     * Item index: a ClassData, a method reference, a field reference or a proto reference.
     */
    public Object get(int index) {
        DexFile dexFile = this.dexFile;
        DexBuffer ids = dexFile.headerBuffer;
        switch (this.kind) {
            case 0:
                return new ClassData(dexFile, index);
            case 3: {
                // A method_id is 8 bytes: class_idx ushort at 0, proto_idx ushort at 2, name_idx
                // int at 4. For example, index 5 starts at methodIdsOffset + 40.
                int offset = dexFile.methodIdsOffset + index * 8;
                MethodProtoReference proto = (MethodProtoReference) dexFile.protoSection.get(ids.readUshort(offset + 2));
                return new ImmutableMethodReference(dexFile.typeSection.getString(ids.readUshort(offset)),
                        dexFile.stringSection.getString(ids.readInt(offset + 4)), proto.getParameterTypes(),
                        proto.getReturnType());
            }
            case 4: {
                // A field_id holds class_idx at 0, type_idx at 2 and name_idx at 4; the reference
                // takes them in the order class, name, type.
                int offset = dexFile.fieldIdsOffset + index * 8;
                return new ImmutableFieldReference(dexFile.typeSection.getString(ids.readUshort(offset)),
                        dexFile.stringSection.getString(ids.readInt(offset + 4)),
                        dexFile.typeSection.getString(ids.readUshort(offset + 2)));
            }
            case 5: {
                // A proto_id is 12 bytes: return_type_idx at +4 and parameters_off at +8.
                int offset = dexFile.protoIdsOffset + index * 12;
                // The parameter type list holds a count, then one type index per ushort.
                int listOffset = ids.readInt(offset + 8);
                List<String> parameters = new ArrayList<>();
                // A parameters offset of 0 means no parameters, which gives an empty list.
                int count = listOffset == 0 ? 0 : dexFile.dataBuffer.readInt(listOffset);
                for (int i = 0; i < count; i++) {
                    // Entries start after the 4-byte count. For example, parameter 1 reads
                    // listOffset + 6.
                    parameters.add(dexFile.typeSection.getString(dexFile.dataBuffer.readUshort(listOffset + 4 + i * 2)));
                }
                return new ImmutableMethodProtoReference(parameters, dexFile.typeSection.getString(ids.readInt(offset + 4)));
            }
            default:
                // Kinds 1 and 2, and any unknown kind, end up here.
                throw new UnsupportedOperationException("No reader for section kind " + this.kind);
        }
    }
}
