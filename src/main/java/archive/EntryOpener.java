/*
 * A single-method interface for opening an archive entry by name.
 */
package archive;

import java.io.IOException;

/** Opens one named entry of an archive; null when the archive has no such entry. */
public interface EntryOpener {
    Entry openEntry(String name) throws IOException;
}
