/*
 * Reads and writes the entries of one type chunk. The header's flags choose a sparse or dense
 * index map. readBody reads the map, sizes the section, and dispatches each present entry at
 * entries start plus its offset. emitBody rebuilds the map from the section's slots and updates
 * the entry count and entries start.
 */
package res;

import apk.signing.SizedNode;
import chunk.IndexMap;
import chunk.SparseIndexMap;
import chunk.TypeSection;
import data.PoolString;
import meta.TypeHeader;
import restable.Slot;
import visitors.Visitor;
import wire.tree.Node;

/**
 * The entries of one type in one configuration.
 */
public final class TypeChunk extends SizedNode {
    public final TypeHeader header;
    public final TypeSection section = new TypeSection();

    public TypeChunk() {
        super(new TypeHeader(), 2);
        // The header is the body node itself, cast so that its fields are reachable.
        this.header = (TypeHeader) body;
    }

    public int getId() {
        // A type id is one unsigned byte.
        return header.typeId.data[0] & 0xff;
    }

    public String getName() {
        PackageChunk pkg = (PackageChunk) findAncestor(PackageChunk.class);
        // Type ids count from 1 and the type string pool from 0, so id 3 reads pool string 2.
        PoolString name = pkg == null ? null : (PoolString) pkg.typeStrings.getByIndex(getId() - 1);
        return name == null ? null : name.text;
    }

    @Override
    public void readBody(Visitor visitor) {
        int count = header.entryCount.value;
        // Flag bit 0 (value 1) selects the sparse map.
        IndexMap map = (header.flags.value & 1) != 0 ? new SparseIndexMap() : new IndexMap();
        section.indexMap = map;
        add(map);
        add(section);
        // The table is sized to the entry count before reading, so exactly that many offsets are
        // read.
        map.table.setSize(count, false);
        map.table.accept(visitor);
        section.setSize(count);
        for (int i = 0; i < count; i++) {
            int offset = map.getOffset(i);
            // An offset of -1 marks an absent entry, which is left unread.
            if (offset != -1) {
                visitor.seek(chunkStart() + header.entriesStart.value + offset);
                section.get(i).dispatch(visitor);
            }
        }
    }

    @Override
    public void emitBody() {
        IndexMap map = section.indexMap;
        Node[] slots = section.children;
        map.table.setSize(slots.length, true);
        int offset = 0;
        for (int i = 0; i < slots.length; i++) {
            Slot slot = (Slot) slots[i];
            if (slot == null || slot.isDirty()) {
                // Null or dirty slots are written as absent and take no space.
                map.setOffset(i, -1);
            } else {
                map.setOffset(i, offset);
                // Offsets accumulate: entry sizes 16 then 24 give offsets 0, 16 and 40 for the
                // first three present entries.
                offset += slot.computeSize();
            }
        }
        // For a sparse map, the entry count is left as it was.
        if (!(map instanceof SparseIndexMap)) {
            header.entryCount.setValue(slots.length);
        }
        header.entriesStart.setValue(indexOf(section));
    }
}
