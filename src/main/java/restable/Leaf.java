/*
 * Pairs a header with a LeafBody. On flush, it drops the reference the header's owner held on its
 * key string, then disposes the body.
 */
package restable;

import item.PoolItem;
import item.IndexKey;
import res.pool.AbstractStringPool;
import res.StringPoolProvider;
import wire.tree.Node;

public final class Leaf extends Pair {
	public Leaf(Node body, Header header) {
		super(body, header);
	}
	
	@Override
	public final void flush() {
		LeafHeader header = (LeafHeader)this.header;
		IndexKey owner = header.owner;
		if (owner != null) {
			// The owner is cleared before the lookup, so a second flush releases nothing.
			header.owner = null;
			PoolItem value = null;
			int id = Node.readInt(4, header.data);
			// A key index of -1, which is the value a new header starts with, skips the pool
			// lookup.
			if (id >= 0) {
				AbstractStringPool pool = null;
				// the nearest ancestor that provides a string pool resolves the key
				for (Node actor = header.parent; actor != null; actor = actor.parent) {
					if (actor instanceof StringPoolProvider) {
						pool = ((StringPoolProvider)actor).getStringPool();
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
		((LeafBody)this.body).dispose();
	}
}
