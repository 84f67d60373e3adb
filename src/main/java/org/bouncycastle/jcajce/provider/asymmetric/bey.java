package org.bouncycastle.jcajce.provider.asymmetric;

/** The app's own text helpers, kept under this package name. */
public final class bey {
    private bey() {
    }

    /** The prefix followed by the builder's text. */
    public static String ncg(StringBuilder sb, String prefix) {
        return prefix + ((Object) sb);
    }
}
