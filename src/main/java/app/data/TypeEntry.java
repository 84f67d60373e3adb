/*
 * A TypeItem whose only setting is the UTF-8 flag it passes to TypeItem.
 */
package app.data;

import item.TypeItem;

public final class TypeEntry extends TypeItem {
    public TypeEntry(boolean utf8) {
        super(utf8);
    }
}
