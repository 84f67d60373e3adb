/*
 * Owns the report folder layout and provides a recursive delete.
 */
package storage;

import java.io.File;
import java.util.List;

/** Keeps reports in the folders of its ReportFiles. */
public final class ReportPersistence {
    public final ReportFiles files;

    public ReportPersistence(ReportFiles files) {
        this.files = files;
    }

    /** Deletes each file, and each folder with what it holds. */
    public static void deleteAll(List<File> files) {
        for (File file : files) {
            // A plain file lists as null, which becomes an empty list and ends the recursion;
            // folders are emptied first because delete fails on a non-empty one.
            deleteAll(ReportFiles.safeList(file.listFiles()));
            file.delete();
        }
    }
}
