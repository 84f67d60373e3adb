/*
 * Builds the fixed header of an XML node chunk and reports which kind of node it is.
 */
package chunk;

import app.data.IntField;
import data.Index;

/**
 * Header of an XML node chunk: the common header, the line number and the comment's string index.
 */
public final class Content extends Body {
    public final IntField lineNumber = new IntField(4);
    public final Index commentIndex = new Index(-1);

    public Content(int kind) {
        // 16 is the header size: the 8-byte common chunk header, then lineNumber and commentIndex,
        // 4 bytes each.
        super(typeOf(kind), 16);
        addField(lineNumber);
        addField(commentIndex);
    }

    public int kind() {
        // Clamps a negative typeCode() to 0.
        return Math.max(typeCode(), 0);
    }
}
