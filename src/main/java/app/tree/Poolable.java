package app.tree;

/**
 * Marks a NodeList that reserves tail slots as it grows (see NodeList.add).
 */
public interface Poolable {
}
