/*
 * Checks the string pool rules that resource reading and renaming rely on, using round trips:
 * write flushes and serialises a pool, and read parses those bytes back through a Visitor.
 */
package res.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import item.IndexKey;
import item.PoolItem;
import visitors.Visitor;
import wire.tree.Node;

/** The string pool rules that reading and renaming rest on. */
public class StringPoolTest {
    private static byte[] write(AbstractStringPool pool) {
        pool.flush();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pool.writeTo(out);
        return out.toByteArray();
    }

    private static XmlStringPool read(byte[] bytes) {
        // Both constructor flags are false here; the UTF-8 setting seen after reading comes from
        // the bytes, not from this call.
        XmlStringPool pool = new XmlStringPool(false, false);
        pool.accept(new Visitor(bytes));
        return pool;
    }

    @Test
    public void roundTripKeepsTextsAndUtf8Flag() {
        for (boolean utf8 : new boolean[]{true, false}) {
            XmlStringPool pool = new XmlStringPool(utf8, false);
            pool.getOrCreate("a");
            // A non-ASCII text, so both encodings must store multi-byte characters.
            pool.getOrCreate("\u00e9t\u00e9");
            byte[] bytes = write(pool);
            assertEquals(0, bytes.length % 4);
            // Byte 17 holds 1 for a UTF-8 pool and 0 otherwise, and the int at offset 8 equals the
            // two strings written.
            assertEquals(utf8 ? 1 : 0, bytes[17]);
            assertEquals(2, Node.readInt(8, bytes));

            XmlStringPool copy = read(bytes);
            assertEquals(utf8, copy.stringPool.utf8);
            assertEquals("a", copy.getByIndex(0).text);
            assertEquals("\u00e9t\u00e9", copy.getByIndex(1).text);
        }
    }

    @Test
    public void existingTextIsReusedAndNewTextAppended() {
        XmlStringPool pool = new XmlStringPool(false, false);
        PoolItem empty = pool.getOrCreate(null);
        // null and the empty string map to the same item.
        assertSame(empty, pool.getOrCreate(""));
        pool.getOrCreate("x");
        // Added straight to the inner pool, bypassing getOrCreate, so the pool holds "", "x", "x"
        // at indices 0 to 2.
        Node duplicate = pool.stringPool.newInstance();
        pool.stringPool.add(duplicate);
        ((PoolItem) duplicate).setName("x");

        // onFinished rebuilds the text index from what was read; the first "x" wins.
        XmlStringPool copy = read(write(pool));
        assertEquals(1, copy.getOrCreate("x").index);
        // A new text goes after the three read items at index 3, making four strings in the
        // written copy.
        assertEquals(3, copy.getOrCreate("y").index);
        assertEquals(4, Node.readInt(8, write(copy)));

        // With a resource map, a text already at the map's length is reused.
        markup.ContainerNode document = new markup.ContainerNode();
        document.map.items = new int[]{0x01010003};
        document.holder = new holder.PackageHolder(document.map);
        // The map holds one entry, so the first new string lands at index 1.
        PoolItem name = document.pool.getOrCreate("name");
        assertEquals(1, name.index);
        assertSame(name, document.pool.getOrCreate("name"));
    }

    @Test
    public void getByKeyDropsTheReference() {
        XmlStringPool pool = new XmlStringPool(false, false);
        PoolItem item = pool.getOrCreate("gone");
        // The key reports the item's current index, which is how getByKey finds the item.
        IndexKey key = new IndexKey() {
            @Override
            public int get() {
                return item.index;
            }
        };
        item.addReference(key);
        assertNull(pool.getByKey(null));
        // getByKey returns the item and removes the key from its references.
        assertSame(item, pool.getByKey(key));
        assertEquals(0, item.references.size());
        // Without references and without a resource map the string is blanked.
        assertEquals("", item.text);
    }
}
