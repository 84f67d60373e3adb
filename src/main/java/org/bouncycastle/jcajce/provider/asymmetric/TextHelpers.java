/*
 * Static text helpers: a prefix join and a name lookup for XML chunk kinds.
 */
package org.bouncycastle.jcajce.provider.asymmetric;

/** The app's own text helpers, kept under this package name. */
public final class TextHelpers {
    private TextHelpers() {
    }

    /** The prefix followed by the builder's text. */
    public static String prefixed(StringBuilder sb, String prefix) {
        // A null prefix yields the text null before the builder's contents.
        return prefix + sb;
    }

    private static final String[] KINDS = {"NULL", "STRING_POOL", "TABLE", "XML", "XML_RESOURCE_MAP",
            "START_NAMESPACE", "END_NAMESPACE", "START_ELEMENT", "END_ELEMENT", "CDATA"};

    /** The name of an XML chunk kind, or the number itself for other kinds. */
    public static String chunkKindName(int kind) {
        // Kinds 0 to 9 index the table; for example, 3 gives XML, while 12 or -1 give their
        // digits.
        return kind >= 0 && kind < KINDS.length ? KINDS[kind] : String.valueOf(kind);
    }
}
