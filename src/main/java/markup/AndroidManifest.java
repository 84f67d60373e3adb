/*
 * Reads and edits attributes of a binary manifest's root element. Every lookup goes through
 * attributes(), which takes the start Element of the root subtree and its attribute children.
 * Until a root with a start element has been read, every getter answers null or 0. Attributes are
 * matched by name resource id, except the package attribute, which is matched by name with no
 * namespace.
 */
package markup;

import app.symbol.Symbol;

/**
 * The binary AndroidManifest.xml; attributes are those of the root element.
 */
public final class AndroidManifest extends ContainerNode {
    /**
     * Linear scan where the first attribute whose name resource id matches wins; the result is
     * null when none does.
     */
    public Symbol findAttribute(int resourceId) {
        for (Symbol symbol : attributes()) {
            if (symbol.nameId() == resourceId) {
                return symbol;
            }
        }
        return null;
    }

    private Symbol[] attributes() {
        Element element = root == null ? null : root.start;
        return element == null ? new Symbol[0] : (Symbol[]) element.attrs.children;
    }

    /** The value when it is an integer, else null. */
    public Integer getIntAttribute(int resourceId) {
        Symbol symbol = findAttribute(resourceId);
        // Data types 0x10 to 0x1f are the integer kinds of the Android resource value format, such
        // as decimal, hex, boolean and colour.
        if (symbol == null || symbol.dataType.value < 0x10 || symbol.dataType.value > 0x1f) {
            return null;
        }
        return symbol.data.value;
    }

    public String getStringAttribute(int resourceId) {
        Symbol symbol = findAttribute(resourceId);
        return symbol == null ? null : symbol.getValueString();
    }

    /** The resource id the value refers to, 0 when it is no reference. */
    public int getReferenceAttribute(int resourceId) {
        Symbol symbol = findAttribute(resourceId);
        return symbol == null || symbol.dataType.value != Symbol.TYPE_REFERENCE ? 0 : symbol.data.value;
    }

    private Symbol packageAttribute() {
        for (Symbol symbol : attributes()) {
            if (symbol.namespaceIndex.value == -1 && "package".equals(symbol.getName())) {
                return symbol;
            }
        }
        return null;
    }

    public String getPackageName() {
        Symbol symbol = packageAttribute();
        return symbol == null ? null : symbol.getValueString();
    }

    public void setPackageName(String packageName) {
        Symbol symbol = packageAttribute();
        if (symbol == null) {
            // Only an existing attribute is rewritten; none is created.
            throw new IllegalStateException("Manifest has no package attribute");
        }
        symbol.setValueString(packageName);
    }
}
