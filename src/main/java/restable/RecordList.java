/*
 * Pairs a record header with a RankedArray of elements. Before the array parses, link sizes it
 * from the count at offset 0xc of the header. Flush releases the header's key reference through
 * the nearest string pool and disposes every element. Iteration and the short text form both read
 * the array directly.
 */
package restable;

import app.element.RankedElement;
import app.tree.RankedArray;
import item.PoolItem;
import item.IndexKey;
import java.util.Iterator;
import res.pool.AbstractStringPool;
import res.StringPoolProvider;
import wire.tree.Node;

public final class RecordList extends Pair implements Iterable {
	public RecordList(Node body, Header header) {
		super(body, header);
	}
	
	@Override
	public final void flush() {
		RecordHeader header = (RecordHeader)this.header;
		IndexKey owner = header.owner;
		if (owner != null) {
			// The owner is cleared first, so repeated flushes release the reference only once.
			header.owner = null;
			PoolItem value = null;
			int id = Node.readInt(4, header.data);
			// The unset index of -1 skips the lookup.
			if (id >= 0) {
				AbstractStringPool pool = null;
				// the nearest ancestor that provides a string pool resolves the key
				for (Node node = header.parent; node != null; node = node.parent) {
					if (node instanceof StringPoolProvider) {
						pool = ((StringPoolProvider)node).getStringPool();
						break;
					}
				}
				if (pool != null) {
					value = pool.getByIndex(id);
				}
			}
			if (value != null) {
				value.removeReference(owner);
			}
		}
		((RankedArray)this.body).disposeAll();
	}
	
	@Override public final Iterator iterator() {
		return ((RankedArray)this.body).iterator(false);
	}
	
	@Override public final String toString() {
		StringBuilder b = new StringBuilder();
		b.append(this.header);
		RankedElement[] elements = (RankedElement[])((RankedArray)this.body).children;
		int size = elements.length;
		// No more than four elements are printed; with six, the text shows four followed by an
		// ellipsis line, and with none it shows only the header.
		int n = 4;
		if (n > size) {
			n = size;
		}
		for (int i = 0; i < n; ++i) {
			b.append("\n    ").append(elements[i]);
		}
		if (size > 0) {
			if (n != size) {
				b.append("\n    ...");
			}
			b.append("\n   ");
		}
		return b.toString();
	}
	
	@Override public final void link(Node body, Header header) {
		// The header has already been parsed at this point, so the count is known before any
		// element is read.
		int id = Node.readInt(0xc, ((RecordHeader)header).data);
		((RankedArray)body).setSize(id);
	}
}
