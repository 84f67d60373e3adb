/*
 * Pairs an archive entry's bytes with an int kind and the object that read them; all three are
 * fixed at construction.
 */
package data;

/** The bytes of one archive entry, with the opener that read them. */
public final class DataHolder implements archive.Entry {
    public final int kind;
    public final Object owner;
    public final byte[] data;

    public DataHolder(int kind, Object owner, byte[] data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }
}
