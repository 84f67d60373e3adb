/*
 * Builds a per-register variable table for a method's code from a record at offset in the data
 * buffer. iterator reads the leading value, then the parameter names through a ProtoIterator, and
 * pairs them with the method's parameter types and annotation sets. It adds a this entry for
 * non-static methods, moves all of them into the top registers and hands the table to
 * FieldIterable. createIterator yields only the names.
 */
package entries;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.core.ClassEntry;
import app.core.DataBuffer;
import app.core.DexFile;
import app.core.FieldIterable;
import app.core.MethodEntry;
import collections.EmptyItemList;
import collections.EmptyItemSet;
import cursor.ReadCursor;
import fieldinfo.FieldInfo;
import lists.TypeList;

public final class ReflectiveIterable extends IterableSequence {
    public static final NullFieldInfo NULL_INFO = new NullFieldInfo();
    public final ClassEntry code;
    public final int offset;
    public final DexFile source;

    public ReflectiveIterable(DexFile dexFile, int i, ClassEntry classEntry) {
        this.source = dexFile;
        this.offset = i;
        this.code = classEntry;
    }

    @Override // entries.IterableSequence
    public final Iterator createIterator() {
        return iteratorFrom(null);
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        DataBuffer dataBuffer = this.source.dataBuffer;
        dataBuffer.getClass();
        ReadCursor readCursor = new ReadCursor(dataBuffer, this.offset, 3);
        // The first value read is passed on to FieldIterable as lineStart; after it comes the name
        // count that iteratorFrom reads.
        int lineStart = readCursor.readUleb();
        int count = this.code.registerCount();
        FieldInfo[] fieldInfoArr = new FieldInfo[count];
        Arrays.fill(fieldInfoArr, NULL_INFO);
        MethodEntry method = this.code.method;
        List parameterTypes = method.parameterTypes();
        DexFile dexFile = method.source;
        int annotationsOffset = method.annotationsOffset;
        List annotationSets;
        if (annotationsOffset > 0) {
            // The first int at annotationsOffset gives the list's length; an offset of 0 or less
            // means there are no annotation sets.
            annotationSets = new TypeList(dexFile, annotationsOffset, dexFile.dataBuffer.readInt(annotationsOffset), 3);
        } else {
            annotationSets = EmptyItemList.INSTANCE;
        }
        Iterator it = iteratorFrom(readCursor);
        Iterator it2 = parameterTypes.iterator();
        Iterator it3 = annotationSets.iterator();
        int i = 0;
        // Non-static members take "this" as their first slot
        if ((method.flags & 8) == 0) {
            fieldInfoArr[0] = new ThisFieldInfo(this);
            i = 1;
        }
        while (it2.hasNext()) {
            // Here each parameter takes one slot, wide or not; the shift below spreads wide ones
            // over two.
            int i2 = i + 1;
            String obj = ((CharSequence) it2.next()).toString();
            Set set;
            if (it3.hasNext()) {
                set = (Set) it3.next();
            } else {
                set = EmptyItemSet.INSTANCE;
            }
            // Names and annotation sets are matched to parameters by order; when either runs out,
            // the name is null or the set is empty.
            fieldInfoArr[i] = new NamedFieldInfo(it.hasNext() ? (String) it.next() : null, obj, set);
            i = i2;
        }
        // Move the filled slots to the end; wide types (long/double) take two slots
        if (i < count) {
            int last = count - 1;
            while (--i > -1) {
                FieldInfo fieldInfo = fieldInfoArr[i];
                String type = fieldInfo.getType();
                // The extra slot for a wide value may land on i; then the entries from i down are
                // already in place, so the loop stops.
                if (type != null && (type.equals("J") || type.equals("D")) && --last == i) {
                    break;
                }
                fieldInfoArr[last] = fieldInfo;
                fieldInfoArr[i] = NULL_INFO;
                last--;
            }
        }
        return new FieldIterable(this, dataBuffer, readCursor.position, lineStart, fieldInfoArr);
    }

    /**
     * Without a cursor, a fresh one opens at offset and is advanced once before the count is read;
     * a passed cursor must already sit at that count.
     */
    public final ProtoIterator iteratorFrom(ReadCursor readCursor) {
        ReadCursor readCursor2 = readCursor;
        if (readCursor == null) {
            DataBuffer dataBuffer = this.source.dataBuffer;
            dataBuffer.getClass();
            ReadCursor readCursor3 = new ReadCursor(dataBuffer, this.offset, 3);
            readCursor3.advance();
            readCursor2 = readCursor3;
        }
        return new ProtoIterator(this, readCursor2, readCursor2.readUleb(false));
    }
}
