package opcodes;

import com.android.tools.smali.dexlib2.Opcodes;

/**
 * The opcode table for an API level, or for an ART version when artVersion is not -1.
 */
public final class OpcodeTable {
    public final Opcodes opcodes;

    public OpcodeTable(int api, int artVersion) {
        this.opcodes = artVersion == -1 ? Opcodes.forApi(api) : Opcodes.forArtVersion(artVersion);
    }
}
