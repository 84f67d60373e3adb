/*
 * Turns an int into a hex string with a 0x prefix, padded with leading zeros.
 */
package com.google.android.gms.internal.measurement;

/** Formats numbers as hexadecimal text. */
public final class Hex {
    private Hex() {
    }

    /** The value in hexadecimal, "0x" and at least digits digits. */
    public static String format(int value, int digits) {
        // Pads before adding the prefix, so format(255, 4) goes "ff", then "00ff", then "0x00ff".
        // A negative value already has eight digits, so -1 gives "0xffffffff".
        StringBuilder sb = new StringBuilder(Integer.toHexString(value));
        while (sb.length() < digits) {
            sb.insert(0, '0');
        }
        return sb.insert(0, "0x").toString();
    }
}
