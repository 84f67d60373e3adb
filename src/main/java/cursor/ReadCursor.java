/*
 * Decodes bytes and unsigned and signed LEB128 values from a DataBuffer, moving position past
 * whatever it reads. Every read goes through readUbyte, so position ends just after the last byte
 * consumed, even when a read throws.
 */
package cursor;

import app.core.DataBuffer;
import app.core.ParseException;

/**
 * A forward reader over a DataBuffer. position is the offset of the next byte to read.
 */
public class ReadCursor {
    public final DataBuffer buffer;
    public int position;

    /** The callers pass 3 as the last argument; reading does not depend on it. */
    public ReadCursor(DataBuffer buffer, int position, int kind) {
        this.buffer = buffer;
        this.position = position;
    }

    public final int readUbyte() {
        // Post-increment: the byte at position is read, then position moves on by one.
        return this.buffer.readUbyte(this.position++);
    }

    /**
     * Reads an unsigned LEB128 value of at most five bytes. Unless large is set, a value that does
     * not fit a non-negative int throws ParseException.
     */
    public final int readUleb(boolean large) {
        // Each byte adds 7 bits, lowest group first. For example, E5 8E 26 gives 0x65 + (0x0E <<
        // 7) + (0x26 << 14) = 624485.
        int result = 0;
        int shift = 0;
        int b;
        do {
            b = readUbyte();
            result |= (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0 && shift < 35);
        // If the fifth byte still has its top bit set, this throws. A fifth byte with bit 3 set
        // makes the int negative, which only large accepts.
        if ((b & 0x80) != 0 || (!large && result < 0)) {
            throw new ParseException();
        }
        return result;
    }

    /** Reads the next unsigned LEB128 value, as readUleb(false) does. */
    public final int readUleb() {
        return readUleb(false);
    }

    /** Steps over one LEB128 value without decoding it. */
    public final void advance() {
        // Stops after the first byte whose top bit is clear; there is no length limit here.
        while ((readUbyte() & 0x80) != 0) {
        }
    }

    /** Reads a signed LEB128 value. */
    public final int readSleb() {
        int result = 0;
        int shift = 0;
        int b;
        do {
            b = readUbyte();
            result |= (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        // Sign-extends from the last data bit. A single 0x7f gives shift 7, and (0x7f << 25) >> 25
        // = -1. At shift 32 or more, the value is used as built.
        return shift < 32 ? (result << (32 - shift)) >> (32 - shift) : result;
    }
}
