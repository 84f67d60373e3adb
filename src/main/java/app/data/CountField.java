/*
 * Marks header count and offset fields as integer fields of a given width.
 */
package app.data;

/**
 * A count or offset field of a chunk header.
 */
public class CountField extends IntField {
    public CountField(int width) {
        super(width);
    }
}
