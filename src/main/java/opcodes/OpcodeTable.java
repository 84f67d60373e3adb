/*
 * Wraps the dexlib2 opcode table, chosen by API level alone.
 */
package opcodes;

import com.android.tools.smali.dexlib2.Opcodes;

/**
 * The opcode table for an API level.
 */
public final class OpcodeTable {
    public final Opcodes opcodes;

    /** The caller passes -1 as artVersion; the table does not depend on it. */
    public OpcodeTable(int api, int artVersion) {
        // forApi picks the opcode set valid for that API level.
        this.opcodes = Opcodes.forApi(api);
    }
}
