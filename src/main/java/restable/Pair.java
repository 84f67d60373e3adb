/*
 * Joins one Header and one body node into a single tree node, with the header always at child
 * index 0 and the body at index 1. Writing, sizing, byte export and search all handle the header
 * first, then the body, and add up or concatenate the results. Parsing follows the same order,
 * with a link hook in between so subclasses can prepare the body from header fields already read.
 */
package restable;

import visitors.Visitor;
import java.io.OutputStream;
import wire.tree.Node;
import walk.WalkState;

public abstract class Pair extends Node {
	public final Header header;
	public final Node body;
	
	public Pair(Node body, Header header) {
		this.header = header;
		this.body = body;
		header.setParent(this);
		header.setIndex(0);
		body.setParent(this);
		body.setIndex(1);
	}
	
	@Override public final int writeTo(OutputStream aus) {
		int cb = this.header.writeIfDirty(aus);
		cb += this.body.writeIfDirty(aus);
		return cb;
	}
	
	@Override public final int computeSize() {
		int cb = this.header.computeSize();
		cb += this.body.computeSize();
		return cb;
	}
	
	/**
	 * Subclasses release whatever their header and body hold; Slot calls this before it detaches
	 * an entry.
	 */
	public abstract void flush();
	
	@Override public final void visit(WalkState state) {
		if (state.found) {
			return;
		}
		// Depth-first search that stops everywhere once the target is found.
		if (state.target == this) {
			state.found = true;
			return;
		}
		this.header.visit(state);
		this.body.visit(state);
	}
	
	@Override public final byte[] toBytes() {
		byte[] bs1 = this.header.toBytes();
		byte[] bs2 = this.body.toBytes();
		return Node.concatBytes(bs1, bs2);
	}
	
	@Override public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(this.header).append(", value={").append(this.body).append('}');
		return b.toString();
	}
	
	public void link(Node body, Header header) {}
	
	@Override public final void accept(Visitor visitor) {
		Header header = this.header;
		header.dispatch(visitor);
		Node body = this.body;
		// Runs after the header has parsed, so overrides can read its fields before the body reads
		// anything.
		this.link(body, header);
		body.dispatch(visitor);
	}
}
