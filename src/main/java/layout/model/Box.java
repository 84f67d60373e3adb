/*
 * Sized node exposing four edge coordinates and a height as ints.
 */
package layout.model;

public interface Box extends Sized {
    int getBottom();
    int getHeight();
    int getLeft();
    int getRight();
    int getTop();
}
