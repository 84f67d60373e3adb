/*
 * Builds a small dex image in memory with dexlib2's DexPool and parses it with DexFile, checking
 * class, field and method entries, initial values, annotations, hidden-API flags and parameter
 * register slots. Other tests change single bytes of the image to reach version handling and
 * duplicate fields. Two more drive ProtoSequentialList and CountedCursor directly.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Set;

import org.junit.Test;

import com.android.tools.smali.dexlib2.AnnotationVisibility;
import com.android.tools.smali.dexlib2.HiddenApiRestriction;
import com.android.tools.smali.dexlib2.Opcode;
import com.android.tools.smali.dexlib2.Opcodes;
import com.android.tools.smali.dexlib2.iface.debug.EndLocal;
import com.android.tools.smali.dexlib2.immutable.*;
import com.android.tools.smali.dexlib2.immutable.debug.ImmutableEndLocal;
import com.android.tools.smali.dexlib2.immutable.instruction.ImmutableInstruction10x;
import com.android.tools.smali.dexlib2.immutable.instruction.ImmutableInstruction11x;
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableFieldReference;
import com.android.tools.smali.dexlib2.immutable.reference.ImmutableMethodReference;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableIntEncodedValue;
import com.android.tools.smali.dexlib2.immutable.value.ImmutableStringEncodedValue;
import com.android.tools.smali.dexlib2.writer.io.MemoryDataStore;
import com.android.tools.smali.dexlib2.writer.pool.DexPool;

import entries.CountedCursor;
import entries.NamedFieldInfo;
import entries.ProtoSequentialList;
import entries.SetDescriptor;

public class DexFileTest {
    static final String CLS = "Lcom/example/Sample;";

    static ImmutableAnnotation tag(String value) {
        return new ImmutableAnnotation(AnnotationVisibility.RUNTIME, "Lcom/example/Tag;",
                Set.of(new ImmutableAnnotationElement("value", new ImmutableStringEncodedValue(value))));
    }

    /**
     * Each register in ends gets an EndLocal at address 0. Non-void methods return-wide v1, and
     * only sum gets the tag m annotation and GREYLIST.
     */
    static ImmutableMethod method(String name, int flags, String ret, int registers, List<ImmutableMethodParameter> params, int... ends) {
        List<ImmutableEndLocal> debug = new ArrayList<>();
        for (int register : ends) {
            debug.add(new ImmutableEndLocal(0, register));
        }
        Object insn = ret.equals("V") ? new ImmutableInstruction10x(Opcode.RETURN_VOID) : new ImmutableInstruction11x(Opcode.RETURN_WIDE, 1);
        return new ImmutableMethod(CLS, name, params, ret, flags, name.equals("sum") ? Set.of(tag("m")) : Set.of(),
                name.equals("sum") ? Set.of(HiddenApiRestriction.GREYLIST) : null,
                new ImmutableMethodImplementation(registers, List.of((com.android.tools.smali.dexlib2.immutable.instruction.ImmutableInstruction) insn), null, debug));
    }

    /** A class with static and instance fields, an annotated instance method and a static one. */
    static byte[] sampleDex() throws Exception {
        // Flags 0x19 mean public static final, 0x9 public static and 0x1 public; among the fields
        // only total has a hidden-API restriction.
        ImmutableClassDef sample = new ImmutableClassDef(CLS, 1, "Ljava/lang/Object;", null, null, Set.of(tag("c")),
                List.of(new ImmutableField(CLS, "COUNT", "I", 0x19, new ImmutableIntEncodedValue(5), Set.of(tag("f")), null),
                        new ImmutableField(CLS, "NAME", "Ljava/lang/String;", 0x9, new ImmutableStringEncodedValue("x"), null, null),
                        new ImmutableField(CLS, "total", "J", 0x1, null, null, Set.of(HiddenApiRestriction.BLACKLIST))),
                List.of(method("sum", 0x1, "J", 4, List.of(new ImmutableMethodParameter("J", null, "big"),
                                new ImmutableMethodParameter("I", Set.of(tag("p")), "small")), 0, 1, 3),
                        method("shift", 0x9, "V", 6, List.of(new ImmutableMethodParameter("J", null, "a"),
                                new ImmutableMethodParameter("I", null, "b")), 3, 5)));
        // Plain has no annotations, no static values and no methods, for the empty-descriptor
        // test.
        ImmutableClassDef plain = new ImmutableClassDef("Lcom/example/Plain;", 1, "Ljava/lang/Object;", null, null, null,
                List.of(new ImmutableField("Lcom/example/Plain;", "n", "I", 0x1, null, null, null)), null);
        DexPool pool = new DexPool(Opcodes.forApi(29));
        pool.internClass(sample);
        pool.internClass(plain);
        MemoryDataStore store = new MemoryDataStore();
        pool.writeTo(store);
        // The store's buffer can be larger than what was written, so only the first getSize bytes
        // are kept.
        return Arrays.copyOf(store.getBuffer(), store.getSize());
    }

    /**
     * Scans classSection in order and fails with the missing type as the message.
     */
    static ClassData classNamed(DexFile dex, String type) {
        for (int i = 0; i < dex.classDefsSize; i++) {
            ClassData cls = (ClassData) dex.classSection.get(i);
            if (cls.getType().equals(type)) {
                return cls;
            }
        }
        throw new AssertionError(type);
    }

    static List<Object> all(Iterable<?> items) {
        List<Object> list = new ArrayList<>();
        items.forEach(list::add);
        return list;
    }

    static List<String> endedLocals(MethodEntry method) {
        List<String> ended = new ArrayList<>();
        // Every debug item is cast to EndLocal, because method adds nothing else.
        for (Object item : method.code().debugInfo()) {
            EndLocal end = (EndLocal) item;
            ended.add(end.getRegister() + " " + end.getName() + " " + end.getType());
        }
        return ended;
    }

    @Test
    public void readsClassFieldsMethodsAnnotationsAndParameterSlots() throws Exception {
        DexFile dex = new DexFile(null, sampleDex(), 0, false);
        assertEquals(2, dex.classDefsSize);
        // The opcode table chosen from the written header reports API 28, not the 29 the pool was
        // given.
        assertEquals(28, dex.dexLayout.opcodes.api);
        ClassData cls = classNamed(dex, CLS);
        // descriptor().fields() holds the class-level annotation tag c.
        assertEquals(Set.of(tag("c")), Set.copyOf(cls.descriptor().fields()));

        List<Object> fields = all(cls.fields());
        // Static fields come before instance fields in class data, hence COUNT, NAME, then total.
        assertEquals(List.of(new ImmutableFieldReference(CLS, "COUNT", "I"), new ImmutableFieldReference(CLS, "NAME", "Ljava/lang/String;"),
                new ImmutableFieldReference(CLS, "total", "J")), fields);
        assertEquals(new ImmutableIntEncodedValue(5), ((FieldEntry) fields.get(0)).initialValue);
        assertEquals(new ImmutableStringEncodedValue("x"), ((FieldEntry) fields.get(1)).initialValue);
        // total has no static value, so its initial value is null.
        assertNull(((FieldEntry) fields.get(2)).initialValue);
        // Hidden API flags, found through the map item of type 0xF000.
        assertEquals(List.of(0, 0, 2), fields.stream().map(f -> ((FieldEntry) f).hiddenApiFlags).toList());
        assertEquals(Set.of(tag("f")), Set.copyOf(((FieldEntry) fields.get(0)).annotations));

        List<Object> methods = all(cls.methods());
        // shift is static, so it is a direct method and comes before the virtual sum.
        assertEquals(List.of(new ImmutableMethodReference(CLS, "shift", List.of("J", "I"), "V"),
                new ImmutableMethodReference(CLS, "sum", List.of("J", "I"), "J")), methods);
        MethodEntry sum = (MethodEntry) methods.get(1);
        // GREYLIST on sum reads as 1 here, just as BLACKLIST on total read as 2.
        assertEquals(List.of(0, 1), methods.stream().map(m -> ((MethodEntry) m).hiddenApiFlags).toList());
        assertEquals(Set.of(tag("m")), Set.copyOf(sum.annotations));
        // registers == ins: "this" in 0, the wide "big" in 1-2, "small" in 3.
        assertEquals(List.of("0 this " + CLS, "1 big J", "3 small I"), endedLocals(sum));
        Iterator<?> slots = sum.code().debugInfo().iterator();
        // Slot 3 holds small, the parameter tagged p, so its annotations come back through the
        // iterator's locals.
        assertEquals(Set.of(tag("p")), Set.copyOf(((NamedFieldInfo) ((FieldIterable) slots).locals[3]).getAnnotations()));
        // Six registers, static: the parameters move to the last three.
        assertEquals(List.of("3 a J", "5 b I"), endedLocals((MethodEntry) methods.get(0)));
    }

    @Test
    public void versionPicksTheOpcodeTableAndOthersThrow() throws Exception {
        byte[] bytes = sampleDex();
        // Bytes 4 to 6 of the dex magic hold the version digits, so this makes the version 035,
        // which selects the API 23 table.
        bytes[6] = '5';
        assertEquals(23, new DexFile(null, bytes, 0, false).dexLayout.opcodes.api);
        // Version 036 has no table, and the constructor throws.
        bytes[6] = '6';
        try {
            new DexFile(null, bytes, 0, false);
            throw new AssertionError();
        } catch (RuntimeException e) {
            assertEquals("Unsupported dex version 36", e.getMessage());
        }
    }

    @Test
    public void consecutiveDuplicateFieldIsSkipped() throws Exception {
        byte[] bytes = sampleDex();
        // The byte is changed after the DexFile is built, so the test relies on fields being
        // decoded from this same array when they are iterated.
        DexFile dex = new DexFile(null, bytes, 0, false);
        ClassData cls = classNamed(dex, CLS);
        // The second static field's index difference becomes 0: it repeats COUNT.
        bytes[cls.fieldsOffset + 2] = 0;
        // Offset 2 is NAME's index difference, because COUNT's difference and its flags 0x19 each
        // take one uleb byte.
        List<Object> fields = all(cls.fields());
        assertEquals(List.of(new ImmutableFieldReference(CLS, "COUNT", "I"), new ImmutableFieldReference(CLS, "total", "J")), fields);
        // A second walk checks that skipping the repeat adds no extra element at the end.
        Iterator<?> walk = cls.fields().iterator();
        walk.next();
        walk.next();
        assertFalse(walk.hasNext());
    }

    @Test
    public void protoListIteratesBackwards() {
        // Reading uleb values gives 5, then 0x81 0x01 as 1 + 1*128 = 129, then 7, so three
        // elements in all.
        ProtoSequentialList list = new ProtoSequentialList(new DataBuffer(new byte[]{5, (byte) 0x81, 1, 7}, 0), 0, 3) {
            @Override
            public Object elementAt(cursor.ReadCursor cursor, int i) {
                return cursor.readUleb(false);
            }
        };
        // Starting at index 3 places the iterator after the last element.
        ListIterator<?> it = list.listIterator(3);
        assertEquals(List.of(7, 129, 5), List.of(it.previous(), it.previous(), it.previous()));
        // After three previous calls, next returns the first element again.
        assertEquals(5, it.next());
        it.previous();
        // Back at the start, another previous has nothing to return.
        assertThrows(NoSuchElementException.class, it::previous);
    }

    @Test
    public void staticValuesCursorStopsAtItsCount() throws Exception {
        DexFile dex = new DexFile(null, sampleDex(), 0, false);
        ClassData cls = classNamed(dex, CLS);
        // Offset 28 in a class_def_item is static_values_off, where this class's encoded array of
        // static values starts.
        CountedCursor values = new CountedCursor(dex, dex.headerBuffer.readInt(cls.offset + 28));
        // Only COUNT and NAME have static values, so the array holds two.
        assertEquals(2, values.count());
        values.skip();
        assertEquals(new ImmutableStringEncodedValue("x"), values.next());
        int end = values.offset();
        // Past the count, next gives null, and skip leaves the offset where it was.
        assertNull(values.next());
        values.skip();
        assertEquals(end, values.offset());
    }

    @Test
    public void classWithoutAnnotationsOrStaticValuesUsesEmptyDescriptor() throws Exception {
        DexFile dex = new DexFile(null, sampleDex(), 0, false);
        ClassData plain = classNamed(dex, "Lcom/example/Plain;");
        // A class with neither annotations nor static values shares the single EMPTY descriptor.
        assertSame(SetDescriptor.EMPTY, plain.descriptor());
        List<Object> fields = all(plain.fields());
        assertEquals(1, fields.size());
        assertNull(((FieldEntry) fields.get(0)).initialValue);
        assertEquals(Set.of(), ((FieldEntry) fields.get(0)).annotations);
        assertEquals(List.of(), all(plain.methods()));
    }
}
