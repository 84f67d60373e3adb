/*
 * Filters a listing to regular files, so subfolders are left out.
 */
package storage;

import java.io.File;
import java.io.FileFilter;

/** Accepts the plain files under the report root, leaving its folders. */
public final class ReportFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isFile();
    }
}
