/*
 * Checks, through assertions, how the node-list classes keep their children array and how the
 * little-endian byte helpers on Node read, write and join byte arrays. Every test builds its own
 * lists and arrays, so no state is shared between tests. The helper all drains an iterator into a
 * list, so the tests can compare counts and exact order.
 */
package wire.tree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import app.element.RankedElement;
import app.tree.ByteKeyList;
import app.tree.PackedTable;
import app.tree.PackedWriter;
import app.tree.RankedArray;
import array.DefaultBuilder;
import item.ValueFactory;
import visitors.Visitor;

/** Node lists and the little-endian helpers. */
public class NodeListTest {
    /**
     * Takes a raw Iterator so it accepts any of the lists' iterators, and keeps whatever remains,
     * in order, nulls included.
     */
    private static List<Object> all(Iterator it) {
        List<Object> list = new ArrayList<>();
        it.forEachRemaining(list::add);
        return list;
    }

    @Test
    public void pooledListReservesSlotsAndTrimsThem() {
        DefaultBuilder list = new DefaultBuilder(new PackedTable(0, 2), new ValueFactory(), new ValueFactory(), false);
        // Each of the eleven nodes must get an index equal to its position when added, 0 through
        // 10.
        for (int i = 0; i < 11; i++) {
            Node node = list.newInstance();
            list.add(node);
            assertEquals(i, node.index);
        }
        // After 11 adds the array has 30 slots, and 30 - 11 = 19 of them are reserved, which is
        // what pendingCount counts.
        assertEquals(30, list.children.length);
        assertEquals(19, list.pendingCount);
        // Iterating must yield only the 11 real nodes and trim the array to that length.
        assertEquals(11, all(list.iterator(false)).size());
        assertEquals(11, list.children.length);

        // Resizing and clearing leave no reserved slot behind.
        list.add(list.newInstance());
        // Growing from 12 to 13 must put a new node, owned by the list, in slot 12.
        list.setSize(13);
        assertEquals(13, list.children.length);
        assertSame(list, list.get(12).parent);
        list.add(list.newInstance());
        // Clearing must reset indexing, so the next node added starts at 0 again.
        list.clear();
        Node first = list.newInstance();
        list.add(first);
        assertEquals(0, first.index);
    }

    @Test
    public void keyListReadsEntriesOfAHighKindAndOffsetsKeepTheNoneMark() {
        // The same 12-byte entry, joined twice, must parse into two children once cachedKind is
        // set; the cast is needed because 0x80 is outside Java's signed byte range.
        byte[] entry = {0x03, 0x02, 12, 0, 12, 0, 0, 0, (byte) 0x80, 1, 0, 0};
        ByteKeyList list = new ByteKeyList();
        list.cachedKind = (byte) 0x80;
        list.accept(new Visitor(Node.concatBytes(entry, entry)));
        assertEquals(2, list.children.length);

        PackedWriter sparse = new PackedWriter(1, 2);
        // The none mark -1 must read back as -1 rather than as an unsigned offset.
        sparse.setOffset(0, -1);
        assertEquals(-1, sparse.getOffset(0));
    }

    @Test
    public void removeLeavesHolesUnlessCompacted() {
        RankedArray list = new RankedArray();
        list.setSize(4);
        // Copy of the four nodes made by setSize, so they can still be reached after removals
        // change children.
        Node[] nodes = list.children.clone();
        assertSame(list, nodes[3].parent);
        // Removing without compaction leaves a null hole at slot 1.
        assertTrue(list.remove(nodes[1], false));
        assertNull(list.children[1]);
        // A dirty node and the hole are both skipped by iterator(true), while iterator(false)
        // gives all 4 slots, hole included.
        nodes[2].markDirty();
        assertEquals(List.of(nodes[0], nodes[3]), all(list.iterator(true)));
        assertEquals(4, all(list.iterator(false)).size());

        // A compacting removal also squeezes out the earlier hole, which leaves [node 2, node 3]
        // and moves node 3's index from 3 to 1.
        assertTrue(list.remove(nodes[0], true));
        assertArrayEquals(new Node[]{nodes[2], nodes[3]}, list.children);
        assertEquals(1, nodes[3].index);
        assertFalse(list.remove(null, true));

        // At size 1 only the dirty node 2 is left, so the filtered iterator must be an
        // EmptyIterator.
        list.setSize(1);
        assertTrue(list.iterator(true) instanceof iterators.EmptyIterator);
        // A negative size empties the array and detaches node 2, setting its index to -1 and its
        // parent to null.
        list.setSize(-1);
        assertEquals(0, list.children.length);
        assertEquals(-1, nodes[2].index);
        assertNull(nodes[2].parent);
    }

    @Test
    public void littleEndianHelpersCheckRanges() {
        // Read lowest byte first, 1 + 2 * 256 = 513, as an int and as a short.
        byte[] bytes = {1, 2, 0, 0};
        assertEquals(513, Node.readInt(0, bytes));
        assertEquals(513, Node.readShort(0, bytes));
        // Reads that would run past the end give 0: an int at offset 1 would need index 4, and a
        // long needs 8 bytes.
        assertEquals(0, Node.readInt(1, bytes));
        assertEquals(0, Node.readLong(0, bytes));
        assertEquals(0x0807060504030201L, Node.readLong(0, new byte[]{1, 2, 3, 4, 5, 6, 7, 8}));
        // Byte 0 holds 1, so position (0, 0) is set; the next position checked holds 0.
        assertTrue(Node.readBit(0, 0, bytes));
        assertFalse(Node.readBit(1, 0, bytes));

        // A write that does not fit is skipped, so the array stays as it was.
        Node.writeInt(1, -1, bytes);
        assertArrayEquals(new byte[]{1, 2, 0, 0}, bytes);
        Node.writeInt(0, 0x0a0b0c0d, bytes);
        assertArrayEquals(new byte[]{0x0d, 0x0c, 0x0b, 0x0a}, bytes);
        // writeShort takes the array before the offset, unlike writeInt; here it fills indexes 2
        // and 3.
        Node.writeShort((short) 0x0102, bytes, 2);
        assertEquals(0x0102, Node.readShort(2, bytes));

        // A null first part gives null, and an empty first part returns the second array itself
        // rather than a copy.
        assertNull(Node.concatBytes(null, new byte[0]));
        assertSame(bytes, Node.concatBytes(new byte[0], bytes));
        assertArrayEquals(new byte[]{1, 2}, Node.concatBytes(new byte[]{1}, new byte[]{2}));
    }
}
