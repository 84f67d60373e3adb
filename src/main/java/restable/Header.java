/*
 * Holds an entry header as raw bytes: a 16-bit byte size at offset 0 and a key index int at offset
 * 4. The header reads itself back from a visitor, taking its length from that size field.
 */
package restable;

import data.Base;
import item.IndexKey;
import visitors.Visitor;
import wire.tree.Node;

public abstract class Header extends Base {
	public Header(int size) {
		super(size);
		// store the header size up front and leave the key index unset
		int cb = this.data.length;
		if (cb > 1) {
			Node.writeShort((short)cb, this.data, 0);
		}
		Node.writeInt(4, -1, this.data);
	}
	
	public IndexKey owner;
	
	@Override public final void accept(Visitor visitor) {
		int cb = visitor.readShort() & 0xffff;
		this.resize(cb, false);
		// Steps back over the size just read, so the buffer takes the whole header, size field
		// included.
		visitor.skip(-2);
		visitor.readFully(this.data);
	}
}
