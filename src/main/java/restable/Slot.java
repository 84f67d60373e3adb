/*
 * Holds at most one table entry, a Leaf or a RecordList, and counts an empty slot as dirty.
 * Parsing peeks at the entry flags to choose the layout, attaches the new entry and lets it read
 * itself. Writing, sizing, byte export and search all delegate to the entry and give nothing when
 * the slot is empty. The numeric id and the text form come from walking up through the enclosing
 * type chunk, type group and package chunk.
 */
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
import pkg.TypeGroup;
import res.PackageChunk;
import res.TypeChunk;
import res.TypeSpecChunk;
import wire.tree.Node;
import walk.WalkState;

public final class Slot extends Node {
	public Slot() {}
	
	@Override public final int writeTo(OutputStream aus) {
		// An empty slot writes no bytes and returns 0.
		if (this.isDirty()) {
			return 0;
		}
		return this.child.writeIfDirty(aus);
	}
	
	@Override public final void markDirty() {
		// Clearing the entry flushes and detaches it, and that is what makes the slot dirty.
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
		// With no entry there is nothing below this node to search.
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
		TypeChunk typeChunk = (TypeChunk)this.findAncestor(TypeChunk.class);
		Config config = null;
		if (typeChunk != null) {
			config = typeChunk.header.config;
		}
		if (config != null) {
			b.append(config).append(' ');
		}
		Object typeName = null;
		node = (TypeChunk)this.findAncestor(TypeChunk.class);
		TypeGroup group = null;
		if (node != null) {
			group = (TypeGroup)node.findAncestor(TypeGroup.class);
		}
		TypeSpecChunk spec = null;
		if (group != null) {
			spec = group.spec;
		}
		IntRef specFlags = null;
		if (spec != null) {
			// The spec flags are indexed by entry id, so the position goes through the section's
			// sparse map when there is one, keeping only its low 16 bits.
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
			IntList flags = spec.flags;
			if ((key & 0xffff) < flags.size()) {
				// The second argument is four times the entry id, so id 5 gives 20.
				specFlags = new IntRef(flags, (key&0xffff)<<2);
			}
		}
		if (specFlags != null) {
			b.append(specFlags).append(' ');
		}
		if (this.isDirty()) {
			b.append("NULL ");
		}
		b.append('@');
		TypeChunk chunk = (TypeChunk)this.findAncestor(TypeChunk.class);
		if (chunk != null) {
			typeName = chunk.getName();
		}
		b.append(typeName).append('/');
		int key = -1;
		Pair current = this.child;
		if (current != null) {
			// The key index is at offset 4 of the entry header; it stays -1 when the slot is
			// empty.
			key = Node.readInt(4, current.header.data);
		}
		PoolString keyName = null;
		if (key >= 0) {
			PackageChunk packageChunk = (PackageChunk)this.findAncestor(PackageChunk.class);
			if (packageChunk != null) {
				keyName = (PoolString)packageChunk.keyStrings.getByIndex(key);
			}
		}
		b.append(keyName != null ? keyName.text : null);
		return b.toString();
	}
	
	// packs the package id, the type id and the entry index into one id
	public final int getKey() {
		TypeChunk typeChunk = (TypeChunk)this.findAncestor(TypeChunk.class);
		if (typeChunk == null) {
			return 0;
		}
		Node group = typeChunk.findAncestor(TypeGroup.class);
		PackageChunk pkg = null;
		if (group != null) {
			pkg = (PackageChunk)group.findAncestor(PackageChunk.class);
		}
		if (pkg == null) {
			return 0;
		}
		// For package id 0x7f, type id 2 and entry 5 the result is 0x7f020005; it is 0 when no
		// type chunk or package chunk encloses the slot.
		int ret = pkg.getId() << 24;
		int typeId = typeChunk.header.typeId.data[0] & 0xff;
		ret |= typeId << 16;
		int key = this.index;
		TypeSection sect = (TypeSection)this.findAncestorInstance(TypeSection.class);
		if (sect != null) {
			IndexMap set = sect.indexMap;
			if (set instanceof SparseIndexMap) {
				SparseIndexMap vset = (SparseIndexMap)set;
				key = vset.lookup(key);
				if (key != -1) {
					// A -1 lookup result is kept whole, so the OR below sets every bit and the
					// method returns -1.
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
				// The entry is flushed while still attached, because flush finds the string pool
				// by climbing parents through this slot; detaching it first would end that climb
				// at the entry.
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
		int start = visitor.position;
		Pair entry;
		// peek at the flags field to choose the entry layout, then rewind
		visitor.skip(2);
		// Bit 0 of the 16-bit flags at offset 2 marks a record list.
		boolean isMap = (visitor.readShort() & 1) == 1;
		visitor.seek(start);
		if (isMap) {
			RecordHeader header = new RecordHeader(0x10);
			header.data[2] = (byte)(header.data[2] & 0xfe | 1);
			RankedArray list = new RankedArray();
			entry = new RecordList(list, header);
		} else {
			LeafHeader header = new LeafHeader(8);
			LeafBody body = new LeafBody(8, 0);
			entry = new Leaf(body, header);
		}
		// The entry is attached before dispatch, so it already has its parent chain while it
		// parses.
		this.setChild(entry);
		entry.dispatch(visitor);
	}
}
