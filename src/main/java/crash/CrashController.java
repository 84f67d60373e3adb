/*
 * Holds the crash-reporting parts together and runs queued work off the caller's thread. Runnables
 * are added to pendingWork. startPendingWork drains them on the background executor, then
 * completes an operation that callers can wait on.
 */
package crash;

import java.util.ArrayList;
import java.util.List;

import storage.ReportFiles;
import storage.ReportFilter;
import tasks.AsyncOperation;
import tasks.AsyncResult;

/** Ties the report files, the sending of reports and the results that wait on the user's answer. */
public final class CrashController {
    public static final ReportFilter reportFileFilter = new ReportFilter();

    public final ReportFiles fileStore;
    public final ReportingCoordinator reportingCoordinator;
    public final BackgroundWorker backgroundWorker;
    public final DataCollectionSettings dataCollection = new DataCollectionSettings();
    public final AsyncResult unsentReportsResult = new AsyncResult();
    /**
     * Several threads touch this list, so every access must synchronize on the list itself, as
     * startPendingWork does.
     */
    public final List<Runnable> pendingWork = new ArrayList<>();

    public CrashController(ReportFiles fileStore, ReportingCoordinator reportingCoordinator,
            BackgroundWorker backgroundWorker) {
        this.fileStore = fileStore;
        this.reportingCoordinator = reportingCoordinator;
        this.backgroundWorker = backgroundWorker;
    }

    /** Runs the queued work on the background executor; the result completes after. */
    public static AsyncOperation startPendingWork(CrashController controller) {
        AsyncOperation operation = new AsyncOperation();
        controller.backgroundWorker.executor.execute(() -> {
            List<Runnable> work;
            // The list is copied and cleared under the lock, and the copy runs outside it. This
            // lets a runnable queue more work without blocking; work queued meanwhile waits for
            // the next call.
            synchronized (controller.pendingWork) {
                work = new ArrayList<>(controller.pendingWork);
                controller.pendingWork.clear();
            }
            for (Runnable runnable : work) {
                runnable.run();
            }
            // Completes with null only after every runnable in the snapshot has returned.
            operation.complete(null);
        });
        return operation;
    }
}
