/*
 * An immutable record of one installation, with every field final and set only by the constructor.
 * The default status is derived from StatusValues instead of being written as a literal.
 */
package installations;

/** One app installation: its id, registration status (see enums.StatusValues) and tokens. */
public final class InstallationRecord {
    /**
     * values(5) is {1, 2, 3, 4, 5}, so this is 1. It is computed once, when the class loads.
     */
    public static final int defaultStatus = enums.StatusValues.values(5)[0];

    public final String fid;
    public final int status;
    public final String authToken;
    public final String refreshToken;
    public final long expiresInSecs;
    public final long tokenCreationEpochSecs;
    public final String fisError;

    public InstallationRecord(String fid, int status, String authToken, String refreshToken, long expiresInSecs,
            long tokenCreationEpochSecs, String fisError) {
        this.fid = fid;
        this.status = status;
        this.authToken = authToken;
        this.refreshToken = refreshToken;
        this.expiresInSecs = expiresInSecs;
        this.tokenCreationEpochSecs = tokenCreationEpochSecs;
        this.fisError = fisError;
    }
}
