/*
 * Holds one pool string as text and converts between that text and its byte form. accept decodes
 * the string from the visitor's bytes at its position, moves the visitor past the terminator, and
 * stores the text. encode builds the bytes and caches them, and computeSize, toBytes and writeTo
 * all share that cache. setName and setUtf8 clear the cache whenever they change the text or the
 * encoding, so the next write rebuilds the bytes from the current text rather than reusing the
 * bytes that were read. Both encodings store lengths in little-endian order and use a high bit to
 * signal a second length unit. references is kept separately and is never touched by parsing or
 * encoding.
 */
package item;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;

import data.Base;
import data.Bucket;
import visitors.Visitor;
import walk.WalkState;

/**
 * One string of a pool, encoded as UTF-8 (two lengths, bytes, 0) or UTF-16 (length, chars, 0).
 * references holds the keys that refer to it.
 */
public abstract class PoolItem extends Bucket {
    public boolean utf8;
    public final HashSet<IndexKey> references = new HashSet<>();
    /**
     * Cached result of encode; null means the bytes must be rebuilt.
     */
    private byte[] encoded;

    public PoolItem(boolean utf8) {
        this.utf8 = utf8;
    }

    public final void setUtf8(boolean utf8) {
        // The cache is cleared only when the encoding actually changes.
        if (this.utf8 != utf8) {
            this.utf8 = utf8;
            this.encoded = null;
        }
    }

    @Override
    public void setName(String text) {
        super.setName(text);
        this.encoded = null;
    }

    public final void addReference(IndexKey key) {
        references.add(key);
    }

    /** Drops the key from the references. */
    public final void removeReference(IndexKey key) {
        references.remove(key);
    }

    @Override
    public void accept(Visitor visitor) {
        byte[] b = visitor.bytes;
        int p = visitor.position;
        String value;
        if (utf8) {
            // The UTF-8 form starts with a character count of one or two bytes, with the high bit
            // marking two. It is skipped here because only the byte count is needed.
            p += (b[p] & 0x80) != 0 ? 2 : 1;
            int length = b[p] & 0xff;
            if ((length & 0x80) != 0) {
                // A two-byte length drops the flag bit: 0x81 0x2C gives (0x01 << 8) | 0x2C = 300.
                length = ((length & 0x7f) << 8) | (b[p + 1] & 0xff);
                p++;
            }
            p++;
            value = new String(b, p, length, StandardCharsets.UTF_8);
            // The + 1 moves past the NUL byte that ends the string.
            p += length + 1;
        } else {
            int length = readShort(p, b) & 0xffff;
            p += 2;
            if ((length & 0x8000) != 0) {
                // A flagged UTF-16 length takes two words: 0x8001 then 0x0000 gives 0x10000, or
                // 65536 units.
                length = ((length & 0x7fff) << 16) | (readShort(p, b) & 0xffff);
                p += 2;
            }
            value = new String(b, p, length * 2, StandardCharsets.UTF_16LE);
            // length counts 16-bit units, so the bytes are twice that, plus 2 for the zero
            // terminator.
            p += length * 2 + 2;
        }
        visitor.seek(p);
        // setName runs after the seek and also clears the cache, so later writes re-encode the
        // text.
        setName(value);
    }

    private byte[] encode() {
        if (encoded != null) {
            return encoded;
        }
        // Null text is written as an empty string, which gives only the length bytes and the
        // terminator.
        String value = text == null ? "" : text;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        if (utf8) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            // Writes the character count as UTF-16 units, then the UTF-8 byte count; the two
            // differ for non-ASCII text.
            writeLength8(out, value.length());
            writeLength8(out, bytes.length);
            out.writeBytes(bytes);
            out.write(0);
        } else {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_16LE);
            int length = value.length();
            if (length > 0x7fff) {
                // For lengths above 0x7fff, the flagged high word is written first: 40000 gives
                // 0x8000, then 0x9C40.
                writeShortTo(out, 0x8000 | (length >>> 16));
            }
            writeShortTo(out, length & 0xffff);
            out.writeBytes(bytes);
            writeShortTo(out, 0);
        }
        encoded = out.toByteArray();
        return encoded;
    }

    private static void writeLength8(java.io.ByteArrayOutputStream out, int length) {
        if (length > 0x7f) {
            // For lengths above 0x7f, the high byte is written with the flag set: 200 gives 0x80,
            // then 0xC8.
            out.write(0x80 | (length >>> 8));
        }
        out.write(length & 0xff);
    }

    private static void writeShortTo(java.io.ByteArrayOutputStream out, int value) {
        // Low byte first, matching the little-endian order that readShort uses when parsing.
        out.write(value & 0xff);
        out.write((value >>> 8) & 0xff);
    }

    @Override
    public int computeSize() {
        return encode().length;
    }

    @Override
    public byte[] toBytes() {
        return encode();
    }

    @Override
    public int writeTo(OutputStream outputStream) {
        return Base.write(outputStream, encode());
    }

    @Override
    public void visit(WalkState walkState) {
        walkState.pass(this);
    }

    @Override
    public String toString() {
        return text;
    }
}
