/*
 * A result continuation that, given fetched settings, sends the owner's crash reports. owner must
 * be an InstallationManager whose secondary is a CrashController, or the casts in process fail.
 */
package settings;

import java.util.ArrayList;
import java.util.List;

import app.core.InstallationManager;
import tasks.AsyncResult;

/**
 * Kind 3 is chained by the data-collection continuation (an InstallationManager holding the
 * controller): given the settings, it sends the controller's reports through a kind 1 manager.
 */
public final class TaskCallback implements tasks.ResultContinuation {
    public final Object owner;
    public final int kind;
    /**
     * Listeners are collected here, but process does not run them.
     */
    public final List<callbacks.ManagerCallback> listeners = new ArrayList<>();

    public TaskCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public void addListener(callbacks.ManagerCallback listener) {
        listeners.add(listener);
    }

    @Override
    public AsyncResult process(Object settings) {
        crash.CrashController controller = (crash.CrashController) ((InstallationManager) owner).secondary;
        // A kind 1 manager wraps a ReportSendTask built with false, and its process result becomes
        // this continuation's result.
        return new InstallationManager(1, null, new crash.ReportSendTask(controller, false)).process(settings);
    }
}
