/*
 * Reads and writes a resource table package. It has a 284-byte header with id, UTF-16 name and
 * pool offsets, then the type and key string pools, then spec and type chunks gathered into
 * TypeGroups by type id. The pools are located by offsets from the chunk start, and emitBody
 * rewrites those offsets from the pools' current positions. The key strings serve as the package's
 * string pool for lookups.
 */
package res;

import java.nio.charset.StandardCharsets;

import apk.signing.SizedNode;
import app.data.IntField;
import app.header.Header;
import data.Base;
import pkg.TypeGroup;
import res.pool.AbstractStringPool;
import res.pool.TypeStringPool;
import res.pool.TypedStringPool;
import visitors.Visitor;
import wire.tree.Node;

/**
 * A package of a resource table: id, name, type and key string pools, then its types.
 */
public final class PackageChunk extends SizedNode implements StringPoolProvider {
    public final IntField id = new IntField(4);
    public final Base name = new Base(256);
    public final IntField typeStringsStart = new IntField(4);
    public final IntField lastPublicType = new IntField(4);
    public final IntField keyStringsStart = new IntField(4);
    public final IntField lastPublicKey = new IntField(4);
    public final TypeStringPool typeStrings = new TypeStringPool(null);
    public final TypedStringPool keyStrings = new TypedStringPool(0, false, false);

    public PackageChunk() {
        super(new Header(0x0200, 284), 4);
        body.addField(id);
        body.addField(name);
        body.addField(typeStringsStart);
        body.addField(lastPublicType);
        body.addField(keyStringsStart);
        body.addField(lastPublicKey);
        add(typeStrings);
        add(keyStrings);
    }

    public int getId() {
        return id.value;
    }

    public String getName() {
        // The name field is 256 bytes of UTF-16LE, which is 128 chars padded with NULs, so the
        // text stops at the first NUL.
        String text = new String(name.data, StandardCharsets.UTF_16LE);
        int end = text.indexOf('\0');
        return end < 0 ? text : text.substring(0, end);
    }

    @Override
    public AbstractStringPool getStringPool() {
        return keyStrings;
    }

    public TypeGroup getGroup(int typeId) {
        for (Node node : getChildren()) {
            if (node instanceof TypeGroup group && group.id == typeId) {
                return group;
            }
        }
        return null;
    }

    @Override
    public void readBody(Visitor visitor) {
        int start = chunkStart();
        // The offsets are relative to the chunk start, so each seek adds them to chunkStart.
        visitor.seek(start + typeStringsStart.value);
        typeStrings.dispatch(visitor);
        visitor.seek(start + keyStringsStart.value);
        keyStrings.dispatch(visitor);
        // Chunks after the pools are read in sequence, and readChunk routes each one by type.
        readChunks(visitor);
    }

    @Override
    public void readChunk(Visitor visitor, int type) {
        if (type != 0x0202 && type != 0x0201) {
            super.readChunk(visitor, type);
            return;
        }
        // Byte 8 of a spec or type chunk is its type id, peeked before the chunk is parsed so it
        // can be grouped. Example: an id byte of 2 places the spec and every type chunk for id 2
        // in one group.
        int typeId = visitor.bytes[visitor.position + 8] & 0xff;
        TypeGroup group = getGroup(typeId);
        // The first chunk for a type id creates its group, and later ones reuse it.
        if (group == null) {
            group = new TypeGroup(typeId);
            add(group);
        }
        if (type == 0x0202) {
            TypeSpecChunk spec = new TypeSpecChunk();
            // A second spec for the same id replaces the first.
            group.setSpec(spec);
            spec.dispatch(visitor);
        } else {
            TypeChunk chunk = new TypeChunk();
            group.add(chunk);
            chunk.dispatch(visitor);
        }
    }

    @Override
    public void emitBody() {
        // Each pool's indexOf is stored as its start offset, matching how readBody seeks to the
        // pools.
        typeStringsStart.setValue(indexOf(typeStrings));
        keyStringsStart.setValue(indexOf(keyStrings));
    }
}
