package archive;

/** A DEX image. */
public interface DexData {
}
