package archive;

/** One entry read out of an archive. */
public interface Entry {
}
