/*
 * One archive entry: its name, a time and method that can be changed, and content read on demand
 * from the shared ZipFile.
 */
package zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * An entry of an archive: its name, time, compression method and content.
 */
public class ArchiveEntry {
    public final String name;
    public long time;
    public int method;
    private final ZipFile zip;

    public ArchiveEntry(String name, ZipFile zip) {
        this.name = name;
        this.zip = zip;
    }

    public InputStream openStream() throws IOException {
        // The entry is looked up by name on every call.
        return zip.getInputStream(zip.getEntry(name));
    }
}
