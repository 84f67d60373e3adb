package restable;

import chunk.IndexMap;
import app.tree.RankedArray;
import chunk.SparseIndexMap;
import chunk.TypeSection;
import com.google.android.gms.internal.measurement.Hex;
import data.IntList;
import data.IntRef;
import data.PoolString;
import visitors.Visitor;
import java.io.OutputStream;
import meta.TypeHeader;
import pkg.TypeGroup;
import res.PackageChunk;
import res.TypeChunk;
import res.TypeSpecChunk;
import wire.tree.Node;
import walk.WalkState;

public final class Slot extends Node {
	public Slot() {}
	
	@Override public final int writeTo(OutputStream aus) {
		if (this.isDirty()) {
			return 0;
		}
		return this.child.writeIfDirty(aus);
	}
	
	@Override public final void markDirty() {
		this.setChild(null);
	}
	
	@Override public final int computeSize() {
		if (this.isDirty()) {
			return 0;
		}
		return this.child.computeSize();
	}
	
	@Override public final void visit(WalkState state) {
		if (state.found) {
			return;
		}
		if (state.target == this) {
			state.found = true;
			return;
		}
		if (this.isDirty()) {
			return;
		}
		this.child.visit(state);
	}
	
	@Override public final byte[] toBytes() {
		if (this.isDirty()) {
			return null;
		}
		return this.child.toBytes();
	}
	
	@Override public final String toString() {
		StringBuilder b = new StringBuilder();
		b.append(Hex.format(this.getKey(), 8)).append(' ');
		Node node;
		TypeChunk parm = (TypeChunk)this.findAncestor(TypeChunk.class);
		Config n = null;
		if (parm != null) {
			n = ((TypeHeader)parm.header).config;
		}
		if (n != null) {
			b.append(n).append(' ');
		}
		Object tree = null;
		node = (TypeChunk)this.findAncestor(TypeChunk.class);
		TypeGroup unit = null;
		if (node != null) {
			unit = (TypeGroup)node.findAncestor(TypeGroup.class);
		}
		TypeSpecChunk text = null;
		if (unit != null) {
			text = unit.spec;
		}
		IntRef prop = null;
		if (text != null) {
			int key = this.index;
			TypeSection sect = (TypeSection)this.findAncestorInstance(TypeSection.class);
			if (sect != null) {
				IndexMap set = sect.indexMap;
				if (set instanceof SparseIndexMap) {
					SparseIndexMap vset = (SparseIndexMap)set;
					key = vset.lookup(key);
					if (key != -1) {
						key &= 0xffff;
					}
				}
			}
			IntList strings = (IntList)text.flags;
			if ((key & 0xffff) < strings.size()) {
				prop = new IntRef(strings, (key&0xffff)<<2);
			}
		}
		if (prop != null) {
			b.append(prop).append(' ');
		}
		if (this.isDirty()) {
			b.append("NULL ");
		}
		b.append('@');
		TypeChunk anotherNode = (TypeChunk)this.findAncestor(TypeChunk.class);
		if (anotherNode != null) {
			tree = anotherNode.getName();
		}
		b.append(tree).append('/');
		int key = -1;
		Pair current = this.child;
		if (current != null) {
			key = Node.readInt(4, current.header.data);
		}
		PoolString text1 = null;
		if (key >= 0) {
			PackageChunk packageChunk = (PackageChunk)this.findAncestor(PackageChunk.class);
			if (packageChunk != null) {
				text1 = (PoolString)packageChunk.keyStrings.getByIndex(key);
			}
		}
		b.append(text1 != null ? text1.text : null);
		return b.toString();
	}
	
	// packs the package id, the type id and the entry index into one id
	public final int getKey() {
		TypeChunk parm = (TypeChunk)this.findAncestor(TypeChunk.class);
		if (parm == null) {
			return 0;
		}
		Node group = (TypeGroup)parm.findAncestor(TypeGroup.class);
		PackageChunk gm = null;
		if (group != null) {
			gm = (PackageChunk)group.findAncestor(PackageChunk.class);
		}
		if (gm == null) {
			return 0;
		}
		int ret = gm.getId() << 24;
		int lng = ((TypeHeader)parm.header).typeId.data[0] & 0xff;
		ret |= lng << 16;
		int key = this.index;
		TypeSection sect = (TypeSection)this.findAncestorInstance(TypeSection.class);
		if (sect != null) {
			IndexMap set = sect.indexMap;
			if (set instanceof SparseIndexMap) {
				SparseIndexMap vset = (SparseIndexMap)set;
				key = vset.lookup(key);
				if (key != -1) {
					key &= 0xffff;
				}
			}
		}
		ret |= key;
		return ret;
	}
	
	public Pair child;
	public final void setChild(Pair value) {
		Pair previous = this.child;
		if (value != previous) {
			if (previous != null) {
				previous.flush();
				previous.setIndex(-1);
				previous.setParent(null);
				this.child = null;
			}
			if (value != null) {
				value.setIndex(0);
				value.setParent(this);
				this.child = value;
			}
		}
	}
	
	@Override public final boolean isDirty() {
		return this.child == null;
	}
	
	@Override public final void accept(Visitor visitor) {
		int n = visitor.position;
		Pair cl;
		// peek at the flags field to choose the entry layout, then rewind
		visitor.skip(2);
		boolean b = (visitor.readShort() & 1) == 1;
		visitor.seek(n);
		if (b) {
			RecordHeader header = new RecordHeader(0x10);
			header.data[2] = (byte)(header.data[2] & 0xfe | 1);
			RankedArray list = new RankedArray();
			cl = new RecordList(list, header);
		} else {
			LeafHeader header = new LeafHeader(8);
			LeafBody body = new LeafBody(8, 0);
			cl = new Leaf(body, header);
		}
		this.setChild(cl);
		cl.dispatch(visitor);
	}
}
