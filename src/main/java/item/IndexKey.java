/*
 * An abstract key whose subclasses work out a string index each time get() is called.
 */
package item;

/**
 * A reference to a pool string; get() gives the string's index.
 */
public abstract class IndexKey {
    public abstract int get();
}
