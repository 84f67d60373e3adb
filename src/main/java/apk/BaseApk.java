/*
 * Keeps an APK's archive and parses its manifest and resource table only when they are first asked
 * for, caching each in a field. getManifest wraps the parsed manifest in a TableEntry under the
 * same name, time and method and puts it into the archive, so the archive then holds the parsed
 * form. getParsedTable defers to the subclass's loadResources. An I/O failure in either one
 * surfaces as UncheckedIOException.
 */
package apk;

import java.io.IOException;
import java.io.UncheckedIOException;

import markup.AndroidManifest;
import resources.ResourceContainer;
import visitors.Visitor;
import zip.ArchiveEntry;
import zip.NoOpProgressCallback;
import zip.TableEntry;

/**
 * An APK over its archive. The manifest and the resource table are parsed on first use and put
 * back into the archive, so that writing the archive writes their current state.
 */
public abstract class BaseApk {
    public static final String MANIFEST = "AndroidManifest.xml";

    public final String path;
    public final NoOpProgressCallback archive;
    /** Set by subclasses; parsed parts are kept once loaded. */
    public boolean cacheEnabled;
    /** Set by subclasses; parts are parsed on first use. */
    public boolean lazyLoad;
    public ResourceContainer parsedResources;
    public AndroidManifest parsedManifest;

    public BaseApk(String path, NoOpProgressCallback archive) {
        this.path = path;
        this.archive = archive;
    }

    public abstract ResourceContainer loadResources() throws IOException;

    public abstract ResourceContainer getResources();

    public abstract void setSourceName(String string);

    public abstract String getPackageName();

    /**
     * True once the manifest is parsed, even without looking at the archive again.
     */
    public boolean hasManifest() {
        return parsedManifest != null || archive.getEntry(MANIFEST) != null;
    }

    public boolean hasResources() {
        return parsedResources != null || archive.getEntry("resources.arsc") != null;
    }

    public AndroidManifest getManifest() {
        if (parsedManifest == null) {
            ArchiveEntry entry = archive.getEntry(MANIFEST);
            // With no manifest entry nothing is cached, so every later call checks the archive
            // again.
            if (entry == null) {
                return null;
            }
            AndroidManifest parsed = new AndroidManifest();
            try {
                parsed.accept(new Visitor(entry.openStream()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            TableEntry tableEntry = new TableEntry(entry.name, parsed);
            // Copying the time and compression method keeps the replacement entry's metadata equal
            // to the original's.
            tableEntry.time = entry.time;
            tableEntry.method = entry.method;
            archive.putEntry(tableEntry);
            // The field is set only after the entry is put back, so a failed parse leaves both the
            // field and the archive unchanged.
            parsedManifest = parsed;
        }
        return parsedManifest;
    }

    public ResourceContainer getParsedTable() {
        if (parsedResources == null) {
            try {
                // A null from loadResources is not remembered, so the next call loads again.
                parsedResources = loadResources();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return parsedResources;
    }
}
