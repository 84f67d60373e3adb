package entries;

import model.Entry;

/**
 * A forward reader over a run of entries. EMPTY is the shared cursor with nothing to read.
 */
public abstract class Cursor {
    public static final EmptyCursor EMPTY = new EmptyCursor();

    public abstract int count();

    public abstract int offset();

    public abstract Entry next();

    public abstract void skip();
}
