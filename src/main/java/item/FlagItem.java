/*
 * A Base field whose constructor argument of 3 sets its width to three bytes.
 */
package item;

import data.Base;

/**
 * The upper three bytes of a string pool's flags word.
 */
public final class FlagItem extends Base {
    public FlagItem() {
        super(3);
    }
}
