/*
 * An IOException with the same fixed message every time and no cause.
 */
package app.core;

import java.io.IOException;

/** Thrown when an archive file cannot be opened. */
public final class ArchiveException extends IOException {
    public ArchiveException() {
        super("Unable to open the archive");
    }
}
