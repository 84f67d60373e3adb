package com.google.android.gms.internal.measurement;

/** The app's own helpers, kept under this package name. */
public final class qvy {
    private qvy() {
    }

    /** The value in hexadecimal, "0x" and at least digits digits. */
    public static String ttk(int value, int digits) {
        StringBuilder sb = new StringBuilder(Integer.toHexString(value));
        while (sb.length() < digits) {
            sb.insert(0, '0');
        }
        return sb.insert(0, "0x").toString();
    }
}
