/*
 * Lets a parsed chunk tree stand in for an archive entry; each call to openStream serializes the
 * node again.
 */
package zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import wire.tree.ContainerNode;

/**
 * An archive entry whose content is a parsed chunk, written out as it is now.
 */
public final class TableEntry extends ArchiveEntry {
    public final ContainerNode node;

    public TableEntry(String name, ContainerNode node) {
        // There is no ZipFile, so the inherited openStream must never be reached.
        super(name, null);
        this.node = node;
    }

    @Override
    public InputStream openStream() {
        // Flushing on every call before serializing makes the bytes reflect any change made since
        // the last call.
        node.flush();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        node.writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
