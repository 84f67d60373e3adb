/*
 * Lays out the report root's three subfolders and creates them on construction. The results of
 * mkdirs are ignored, and existing folders are kept.
 */
package storage;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The report root and its folders of regular, priority and native reports. */
public final class ReportFiles {
    public final File rootDir;
    public final File reportsDir;
    public final File priorityReportsDir;
    public final File nativeReportsDir;

    public ReportFiles(File rootDir) {
        this.rootDir = rootDir;
        this.reportsDir = new File(rootDir, "reports");
        this.priorityReportsDir = new File(rootDir, "priority-reports");
        this.nativeReportsDir = new File(rootDir, "native-reports");
        reportsDir.mkdirs();
        priorityReportsDir.mkdirs();
        nativeReportsDir.mkdirs();
    }

    /** The listed files, or an empty list where listing gave null. */
    public static List<File> safeList(File[] files) {
        // listFiles gives null for a folder it cannot list; this turns that into an empty list so
        // loops need no null check.
        return files == null ? Collections.emptyList() : Arrays.asList(files);
    }
}
