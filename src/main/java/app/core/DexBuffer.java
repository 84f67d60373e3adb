/*
 * Adds nothing to DataBuffer beyond a distinct type for DEX reads.
 */
package app.core;

/**
 * The buffer a DexFile reads its header and data through.
 */
public final class DexBuffer extends DataBuffer {
    public DexBuffer(byte[] buf, int baseOffset) {
        super(buf, baseOffset);
    }
}
