/*
 * Loads every input byte into memory and reads it little-endian from a public position that
 * callers can move freely, so chunk headers can be peeked and then rewound. peek saves the
 * position, lets the header read itself through accept, and then puts the position back.
 */
package visitors;

import app.header.DataHeader;
import app.header.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Little-endian reader over the whole input, held in memory so that nodes can seek.
 */
public final class Visitor {
    public final byte[] bytes;
    public int position;

    public Visitor(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The try closes the caller's stream once its bytes have been copied.
        try (inputStream) {
            inputStream.transferTo(out);
        }
        this.bytes = out.toByteArray();
    }

    public Visitor(byte[] bytes) {
        // Keeps the given array itself, so later changes to that array show up in reads.
        this.bytes = bytes;
    }

    public int available() {
        return bytes.length - position;
    }

    public void seek(int pos) {
        this.position = pos;
    }

    public void skip(int count) {
        this.position += count;
    }

    public void readFully(byte[] out) {
        // seek and skip do no checks, so a bad position is only caught here, before any byte is
        // copied.
        if (position < 0 || position + out.length > bytes.length) {
            throw new IllegalStateException("Read past end: " + (position + out.length) + " > " + bytes.length);
        }
        System.arraycopy(bytes, position, out, 0, out.length);
        position += out.length;
    }

    public short readShort() {
        byte[] two = new byte[2];
        readFully(two);
        return wire.tree.Node.readShort(0, two);
    }

    /** The chunk type at the position, or -1 when fewer than 8 bytes remain. Does not advance. */
    public int peekType() {
        if (available() < 8) {
            return -1;
        }
        // The mask makes the type unsigned: 0xFFFF reads as 65535, not -1, so -1 can only mean
        // that no chunk fits.
        return wire.tree.Node.readShort(position, bytes) & 0xffff;
    }

    /** Reads the chunk header at the position, then rewinds. Null when no chunk fits. */
    public Header peekHeader() {
        return peek(new Header(0, 8));
    }

    public DataHeader readDataHeader() {
        return peek(new DataHeader());
    }

    private <T extends Header> T peek(T header) {
        if (peekType() < 0) {
            return null;
        }
        int start = position;
        header.accept(this);
        position = start;
        return header;
    }
}
