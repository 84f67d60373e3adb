/*
 * Parses a binary XML document chunk by chunk. The string pool is always a child, while the
 * resource map and root element are added only when their chunks appear. Chunk type 0x0001 goes to
 * the pool, 0x0180 goes to the map (which also becomes the holder), and 0x0100 or 0x0102 starts
 * the root subtree; all other types go to the superclass. After reading, onFinished registers
 * string indexes throughout the tree.
 */
package markup;

import array.TableArray;
import holder.PackageHolder;
import app.header.Header;
import owner.PoolOwner;
import res.pool.XmlStringPool;
import visitors.Visitor;

/**
 * A binary XML document: header, string pool, resource map and the root element.
 */
public class ContainerNode extends PoolOwner {
    public final XmlStringPool pool = new XmlStringPool(false, false);
    public final TableArray map = new TableArray();
    public Flushable root;

    public ContainerNode() {
        super(new Header(0x0003, 8), 3);
        add(pool);
    }

    @Override
    public void readBody(Visitor visitor) {
        readChunks(visitor);
    }

    @Override
    public void readChunk(Visitor visitor, int type) {
        switch (type) {
            case 0x0001 -> pool.dispatch(visitor);
            case 0x0180 -> {
                // The map is added and made the holder before it is read, so the holder refers to
                // it as it fills.
                add(map);
                holder = new PackageHolder(map);
                map.dispatch(visitor);
            }
            // A namespace start or element start at document level begins the root subtree, which
            // then reads its own nested chunks.
            case 0x0100, 0x0102 -> {
                root = new Flushable();
                add(root);
                root.dispatch(visitor);
            }
            default -> super.readChunk(visitor, type);
        }
    }

    @Override
    public void onFinished() {
        if (root != null) {
            root.registerAll();
        }
    }

    /** Resource id of the attribute name at string index, 0 when it has none. */
    public final int resourceIdAt(int index) {
        int[] ids = map.items;
        // Example: with map.items {7, 9}, index 1 gives 9, while index 2 or -1 gives 0.
        return index >= 0 && index < ids.length ? ids[index] : 0;
    }
}
