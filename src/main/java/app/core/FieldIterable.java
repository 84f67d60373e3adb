/*
 * Decodes a DEX debug_info state machine into debug items, one per compute call. compute reads
 * opcodes until one yields an item, updating codeAddress and line along the way. At END_SEQUENCE
 * it sets state to 3 and returns null. locals records, for each register, its latest start or
 * restart, so that end and restart items can copy the name, type and signature. Special opcodes
 * both advance and emit a line entry.
 */
package app.core;

import java.util.Arrays;

import com.android.tools.smali.dexlib2.DebugItemType;
import com.android.tools.smali.dexlib2.iface.debug.LocalInfo;
import com.android.tools.smali.dexlib2.immutable.debug.ImmutableEndLocal;
import com.android.tools.smali.dexlib2.immutable.debug.ImmutableEpilogueBegin;
import com.android.tools.smali.dexlib2.immutable.debug.ImmutableLineNumber;
import com.android.tools.smali.dexlib2.immutable.debug.ImmutablePrologueEnd;
import com.android.tools.smali.dexlib2.immutable.debug.ImmutableRestartLocal;
import com.android.tools.smali.dexlib2.immutable.debug.ImmutableSetSourceFile;
import com.android.tools.smali.dexlib2.immutable.debug.ImmutableStartLocal;

import cursor.ReadCursor;
import entries.ReflectiveIterable;

/**
 * The debug items of a debug_info stream, read from just past the parameter names. locals holds
 * the local of each register, starting with the parameter slots; END_LOCAL and RESTART_LOCAL
 * report the local their register holds.
 */
public final class FieldIterable extends entries.ValueSupplier {
    public final ReflectiveIterable owner;
    public final LocalInfo[] locals;
    public int codeAddress;
    public int line;

    public FieldIterable(ReflectiveIterable owner, DataBuffer buffer, int position, int lineStart, fieldinfo.FieldInfo[] slots) {
        super(buffer, position);
        this.owner = owner;
        this.line = lineStart;
        // copyOf gives this stream its own array, so updates do not reach the caller's slots; its
        // length is the number of slots passed in.
        this.locals = Arrays.copyOf(slots, slots.length, LocalInfo[].class);
    }

    @Override
    public Object compute(ReadCursor reader) {
        DexFile dexFile = this.owner.source;
        // Advance opcodes produce no item, so the loop keeps reading until one does.
        while (true) {
            int opcode = reader.readUbyte();
            switch (opcode) {
                case DebugItemType.END_SEQUENCE:
                    this.state = 3;
                    return null;
                case DebugItemType.ADVANCE_PC:
                    // The address moves by an unsigned amount, while the line below moves by a
                    // signed one.
                    this.codeAddress += reader.readUleb(false);
                    break;
                case DebugItemType.ADVANCE_LINE:
                    this.line += reader.readSleb();
                    break;
                case DebugItemType.START_LOCAL:
                case DebugItemType.START_LOCAL_EXTENDED: {
                    int register = reader.readUleb(false);
                    // String and type indices are stored plus one, so 0 means none. Subtracting
                    // one gives -1, which getString turns into null.
                    String name = dexFile.stringSection.getString(reader.readUleb(false) - 1);
                    String type = dexFile.typeSection.getString(reader.readUleb(false) - 1);
                    String signature = opcode == DebugItemType.START_LOCAL_EXTENDED
                            ? dexFile.stringSection.getString(reader.readUleb(false) - 1) : null;
                    ImmutableStartLocal item = new ImmutableStartLocal(this.codeAddress, register, name, type, signature);
                    // Recorded so that a later END_LOCAL or RESTART_LOCAL for this register can
                    // report the same local.
                    this.locals[register] = item;
                    return item;
                }
                case DebugItemType.END_LOCAL: {
                    int register = reader.readUleb(false);
                    LocalInfo local = this.locals[register];
                    // The slot is not cleared, so a later RESTART_LOCAL still finds the local.
                    return new ImmutableEndLocal(this.codeAddress, register, local.getName(), local.getType(), local.getSignature());
                }
                case DebugItemType.RESTART_LOCAL: {
                    int register = reader.readUleb(false);
                    LocalInfo local = this.locals[register];
                    ImmutableRestartLocal item = new ImmutableRestartLocal(this.codeAddress, register, local.getName(),
                            local.getType(), local.getSignature());
                    // The restart replaces the slot, so a later end or restart copies from it.
                    this.locals[register] = item;
                    return item;
                }
                case DebugItemType.PROLOGUE_END:
                    return new ImmutablePrologueEnd(this.codeAddress);
                case DebugItemType.EPILOGUE_BEGIN:
                    return new ImmutableEpilogueBegin(this.codeAddress);
                case DebugItemType.SET_SOURCE_FILE:
                    return new ImmutableSetSourceFile(this.codeAddress, dexFile.stringSection.getString(reader.readUleb(false) - 1));
                default: {
                    // A special opcode moves both the address and the line, then emits a line entry.
                    int adjusted = opcode - 10;
                    this.codeAddress += adjusted / 15;
                    this.line += adjusted % 15 - 4;
                    return new ImmutableLineNumber(this.codeAddress, this.line);
                }
            }
        }
    }
}
