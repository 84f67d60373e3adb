/*
 * Decodes dex encoded values into dexlib2's immutable value objects, or skips them without
 * building anything. read switches on the type bits and reads the argument's byte count through
 * unsigned or signed. References become lookups in the DexFile's sections, and arrays and
 * annotations recurse. skip follows the same layout but only moves the reader.
 */
package decoding;

import java.util.ArrayList;
import java.util.List;

import com.android.tools.smali.dexlib2.ValueType;
import com.android.tools.smali.dexlib2.iface.value.EncodedValue;
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableFieldReference;
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableMethodProtoReference;
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableMethodReference;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableArrayEncodedValue;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableBooleanEncodedValue;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableByteEncodedValue;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableCharEncodedValue;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableDoubleEncodedValue;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableEnumEncodedValue;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableFieldEncodedValue;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableFloatEncodedValue;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableIntEncodedValue;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableLongEncodedValue;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableMethodEncodedValue;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableMethodTypeEncodedValue;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableNullEncodedValue;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableShortEncodedValue;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableStringEncodedValue;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableTypeEncodedValue;

import app.core.DexFile;
import app.core.ParseException;
import cursor.ReadCursor;
import owners.DexOwner;

/**
 * encoded_value items: a header byte whose low 5 bits are the type and high 3 bits the argument,
 * which for most types is the byte count minus one. Method handles are not read.
 */
public final class EncodedValues {
    private EncodedValues() {
    }

    public static EncodedValue read(DexFile file, ReadCursor reader) {
        int header = reader.readUbyte();
        // The high three bits hold size - 1. For example, header 0x64 is type 4 (INT) with 4 value
        // bytes. For BOOLEAN and NULL the argument is not a size.
        int size = (header >>> 5) + 1;
        switch (header & 0x1f) {
            case ValueType.BYTE:
                // Integer kinds are sign-extended from their last byte, so a single 0xFF gives -1.
                return new ImmutableByteEncodedValue((byte) signed(reader, size));
            case ValueType.SHORT:
                return new ImmutableShortEncodedValue((short) signed(reader, size));
            case ValueType.CHAR:
                // CHAR is zero-extended, unlike the other integer kinds.
                return new ImmutableCharEncodedValue((char) unsigned(reader, size));
            case ValueType.INT:
                return new ImmutableIntEncodedValue((int) signed(reader, size));
            case ValueType.LONG:
                return new ImmutableLongEncodedValue(signed(reader, size));
            case ValueType.FLOAT:
                // Floating-point values are zero-extended to the right.
                return new ImmutableFloatEncodedValue(Float.intBitsToFloat((int) (unsigned(reader, size) << ((4 - size) * 8))));
            case ValueType.DOUBLE:
                // The same right-aligned rule as FLOAT applies: the two bytes F0 3F become 0x3FF0
                // << 48 = 0x3FF0000000000000, which is 1.0.
                return new ImmutableDoubleEncodedValue(Double.longBitsToDouble(unsigned(reader, size) << ((8 - size) * 8)));
            case ValueType.METHOD_TYPE:
                // Each reference kind reads an unsigned index and looks it up in the matching
                // DexFile section; the cast expects that section to hold this reference type.
                return new ImmutableMethodTypeEncodedValue((ImmutableMethodProtoReference) file.protoSection.get((int) unsigned(reader, size)));
            case ValueType.STRING:
                return new ImmutableStringEncodedValue(file.stringSection.getString((int) unsigned(reader, size)));
            case ValueType.TYPE:
                return new ImmutableTypeEncodedValue(file.typeSection.getString((int) unsigned(reader, size)));
            case ValueType.FIELD:
                return new ImmutableFieldEncodedValue((ImmutableFieldReference) file.fieldSection.get((int) unsigned(reader, size)));
            case ValueType.METHOD:
                return new ImmutableMethodEncodedValue((ImmutableMethodReference) file.methodSection.get((int) unsigned(reader, size)));
            case ValueType.ENUM:
                // ENUM values are field references too, so they are read from the same field
                // section.
                return new ImmutableEnumEncodedValue((ImmutableFieldReference) file.fieldSection.get((int) unsigned(reader, size)));
            case ValueType.ARRAY: {
                // An array is a ULEB128 count followed by that many complete encoded values, each
                // with its own header. A count that overflows an int throws ParseException.
                int count = reader.readUleb(false);
                List<EncodedValue> values = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    values.add(read(file, reader));
                }
                return new ImmutableArrayEncodedValue(values);
            }
            case ValueType.ANNOTATION:
                // DexOwner reads the annotation body from the same reader.
                return new DexOwner(file, reader);
            case ValueType.NULL:
                return ImmutableNullEncodedValue.INSTANCE;
            case ValueType.BOOLEAN:
                // BOOLEAN has no value bytes and the argument is the value: argument 1 (size 2) is
                // true, and 0 is false.
                return ImmutableBooleanEncodedValue.forBoolean(size == 2);
            default:
                // Any other type code throws ParseException after the header byte has been
                // consumed.
                throw new ParseException();
        }
    }

    /** Moves the reader past one encoded value. */
    public static void skip(ReadCursor reader) {
        int header = reader.readUbyte();
        switch (header & 0x1f) {
            case ValueType.ARRAY: {
                int count = reader.readUleb(false);
                for (int i = 0; i < count; i++) {
                    skip(reader);
                }
                break;
            }
            case ValueType.ANNOTATION:
                // An annotation body starts with a type index, which advance steps over, followed
                // by an element count read as ULEB128.
                reader.advance();
                skipElements(reader, reader.readUleb(false));
                break;
            case ValueType.NULL:
            // Neither type has any bytes after the header.
            case ValueType.BOOLEAN:
                break;
            default:
                // Every other type, method handles included, has exactly argument + 1 value bytes,
                // so the reader jumps over them without decoding.
                reader.position += (header >>> 5) + 1;
                break;
        }
    }

    /** Moves the reader past count annotation elements, each a name index and a value. */
    public static void skipElements(ReadCursor reader, int count) {
        for (int i = 0; i < count; i++) {
            // Each name index is a ULEB128 that advance steps over. The value can nest, so skip
            // recurses.
            reader.advance();
            skip(reader);
        }
    }

    private static long unsigned(ReadCursor reader, int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            // Little-endian: byte i fills bits 8i to 8i+7, so 0x34 followed by 0x12 gives 0x1234.
            value |= (long) reader.readUbyte() << (i * 8);
        }
        return value;
    }

    private static long signed(ReadCursor reader, int size) {
        // Moves the top value byte up to bit 63, then shifts back arithmetically. Size 2 with FF
        // FF gives shift 48 and -1; size 8 gives shift 0 and leaves the value unchanged.
        int shift = 64 - size * 8;
        return (unsigned(reader, size) << shift) >> shift;
    }
}
