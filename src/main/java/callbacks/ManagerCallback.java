/*
 * Pairs a manager object with an int kind, so one listener type can serve several roles.
 */
package callbacks;

/** A listener registered for an InstallationManager; kind says which of its roles it serves. */
public final class ManagerCallback {
    public final Object manager;
    public final int kind;

    public ManagerCallback(Object manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }
}
