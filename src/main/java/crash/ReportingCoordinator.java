/*
 * Sends stored crash reports on a given executor and removes each one after it is sent. It
 * completes an operation once all three directories are done.
 */
package crash;

import java.io.File;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.concurrent.Executor;

import storage.ReportFiles;
import storage.ReportPersistence;
import tasks.AsyncOperation;

/** Hands the unsent reports to the sender, each with the identifier, and then deletes them. */
public final class ReportingCoordinator {
    public final ReportPersistence persistence;
    public final BiConsumer<File, String> sender;

    public ReportingCoordinator(ReportPersistence persistence, BiConsumer<File, String> sender) {
        this.persistence = persistence;
        this.sender = sender;
    }

    /** Priority reports go first, then regular and native ones; the result completes after. */
    public AsyncOperation sendReports(Executor executor, String identifier) {
        AsyncOperation operation = new AsyncOperation();
        executor.execute(() -> {
            ReportFiles files = persistence.files;
            for (File dir : new File[]{files.priorityReportsDir, files.reportsDir, files.nativeReportsDir}) {
                for (File report : ReportFiles.safeList(dir.listFiles())) {
                    // Each report is deleted right after its own send, so a finished send is never
                    // repeated. If the sender throws, that report stays on disk and the rest of
                    // the run stops there.
                    sender.accept(report, identifier);
                    ReportPersistence.deleteAll(List.of(report));
                }
            }
            operation.complete(null);
        });
        return operation;
    }
}
