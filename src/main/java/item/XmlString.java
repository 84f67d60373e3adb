/*
 * A PooledString whose constructor only forwards the UTF-8 choice.
 */
package item;

import data.PooledString;

public final class XmlString extends PooledString {
    public XmlString(boolean utf8) {
        super(utf8);
    }
}
