/*
 * Bundles the controller whose reports are sent with a flag that says whether the identifier goes
 * along; it has no logic of its own.
 */
package crash;

/** Sends the controller's reports once settings arrive; useIdentifier passes the identifier on. */
public final class ReportSendTask {
    public final CrashController controller;
    public final boolean useIdentifier;

    public ReportSendTask(CrashController controller, boolean useIdentifier) {
        this.controller = controller;
        this.useIdentifier = useIdentifier;
    }
}
