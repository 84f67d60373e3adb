/*
 * Keeps one pending dead accent between calls to combine.
 */
package support;

import android.view.KeyCharacterMap;

/** Combines a dead accent key with the character typed after it. */
public final class CharacterCombiner {
    private int pendingAccent;

    public Character combine(int codePoint) {
        char character = (char) codePoint;
        // A code point flagged as a combining accent starts or extends the pending accent.
        if ((codePoint & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            int accent = codePoint & KeyCharacterMap.COMBINING_ACCENT_MASK;
            // Two accents in a row are merged, and getDeadChar gives 0 when they cannot combine,
            // which clears the pending accent.
            pendingAccent = pendingAccent != 0 ? KeyCharacterMap.getDeadChar(pendingAccent, accent) : accent;
        } else if (pendingAccent != 0) {
            int combined = KeyCharacterMap.getDeadChar(pendingAccent, codePoint);
            // When accent and character cannot combine, the plain character is returned and the
            // accent is dropped.
            if (combined > 0) {
                character = (char) combined;
            }
            pendingAccent = 0;
        }
        return character;
    }
}
