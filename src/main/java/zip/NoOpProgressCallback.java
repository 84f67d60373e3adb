/*
 * Loads the entry list of a zip file into a map keyed by name and kept in file order, lets callers
 * swap entries by name, and rewrites the whole archive. Entries read through the opened ZipFile,
 * which stays open so writeTo can still stream their content. writeTo first builds a temp file and
 * moves it over the target only after every entry has been written.
 */
package zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * An APK archive: its entries by name, in file order. Entries put back replace those of the same
 * name; writeTo writes every entry's current content.
 */
public final class NoOpProgressCallback {
    public final LinkedHashMap<String, ArchiveEntry> entries = new LinkedHashMap<>();

    public NoOpProgressCallback(File file) throws IOException {
        // The ZipFile is not closed here, because every ArchiveEntry reads through it later.
        ZipFile zip = new ZipFile(file);
        Enumeration<? extends ZipEntry> all = zip.entries();
        while (all.hasMoreElements()) {
            ZipEntry zipEntry = all.nextElement();
            ArchiveEntry entry = new ArchiveEntry(zipEntry.getName(), zip);
            entry.time = zipEntry.getTime();
            entry.method = zipEntry.getMethod();
            entries.put(entry.name, entry);
        }
    }

    public ArchiveEntry getEntry(String name) {
        return entries.get(name);
    }

    public void putEntry(ArchiveEntry entry) {
        // A name already present keeps its place in the order; a new name goes to the end.
        entries.put(entry.name, entry);
    }

    /** Writes the archive to out, which may be the archive's own file. */
    public void writeTo(File out) throws IOException {
        // The temp file sits beside out, so the final move stays inside one directory.
        File temp = File.createTempFile("apk", ".tmp", out.getAbsoluteFile().getParentFile());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(temp))) {
            for (ArchiveEntry entry : entries.values()) {
                byte[] data;
                try (InputStream in = entry.openStream()) {
                    data = in.readAllBytes();
                }
                ZipEntry zipEntry = new ZipEntry(entry.name);
                zipEntry.setTime(entry.time);
                zipEntry.setMethod(entry.method);
                // ZipOutputStream needs the size, compressed size and CRC of a stored entry before
                // the entry starts; deflated entries are measured as they are written.
                if (entry.method == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    zipEntry.setSize(data.length);
                    zipEntry.setCompressedSize(data.length);
                    zipEntry.setCrc(crc.getValue());
                }
                zip.putNextEntry(zipEntry);
                zip.write(data);
                zip.closeEntry();
            }
        } catch (IOException | RuntimeException e) {
            temp.delete();
            throw e;
        }
        // This runs only after the stream is closed, so out is only ever replaced by a complete
        // archive.
        Files.move(temp.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
