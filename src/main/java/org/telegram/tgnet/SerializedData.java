/*
 * Wraps either a growing ByteArrayOutputStream for writing or a little-endian ByteBuffer for
 * reading, chosen by the constructor, and protocol objects write and read their fields through it.
 * Each reader takes an exception flag. When it is set, reading past the end or a bad value throws;
 * when it is clear, short reads yield 0 or an empty array so parsing carries on with defaults.
 * cleanup drops both buffers, after which the object cannot be used.
 */
package org.telegram.tgnet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A little-endian byte buffer: written in order, or read from bytes or a file.
 * Strings and byte arrays are length-prefixed and padded to four bytes.
 */
public class SerializedData {
    public static final int VECTOR = 0x1cb5c415;
    private static final int BOOL_TRUE = 0x997275b5;
    private static final int BOOL_FALSE = 0xbc799737;

    private ByteArrayOutputStream out;
    private ByteBuffer in;

    public SerializedData() {
        this(32);
    }

    public SerializedData(int size) {
        out = new ByteArrayOutputStream(size);
    }

    public SerializedData(byte[] data) {
        in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public SerializedData(File file) throws IOException {
        this(Files.readAllBytes(file.toPath()));
    }

    public void cleanup() {
        out = null;
        in = null;
    }

    public int length() {
        // A writer reports the bytes written so far; a reader reports the whole buffer size, not
        // what is left.
        return out != null ? out.size() : in.limit();
    }

    public int remaining() {
        return in.remaining();
    }

    public byte[] toByteArray() {
        if (out != null) {
            return out.toByteArray();
        }
        byte[] copy = new byte[in.limit()];
        // Copies from the start of the backing array up to the limit, whatever the current read
        // position is.
        System.arraycopy(in.array(), 0, copy, 0, copy.length);
        return copy;
    }

    public void writeInt32(int x) {
        for (int i = 0; i < 4; i++) {
            // OutputStream.write keeps only the low 8 bits, so bytes go out least significant
            // first: 0x01020304 becomes 04 03 02 01.
            out.write(x >> (i * 8));
        }
    }

    public void writeInt64(long x) {
        // Writes the low half first, matching the little-endian getLong used when reading.
        writeInt32((int) x);
        writeInt32((int) (x >> 32));
    }

    public void writeBool(boolean value) {
        writeInt32(value ? BOOL_TRUE : BOOL_FALSE);
    }

    public void writeDouble(double d) {
        writeInt64(Double.doubleToRawLongBits(d));
    }

    public void writeString(String s) {
        writeByteArray(s.getBytes(StandardCharsets.UTF_8));
    }

    public void writeByteArray(byte[] b) {
        int header;
        // Arrays of up to 253 bytes use a one-byte length. Longer arrays use the byte 254 followed
        // by a 3-byte length, so a length must stay below 16 MiB.
        if (b.length <= 253) {
            out.write(b.length);
            header = 1;
        } else {
            out.write(254);
            out.write(b.length);
            out.write(b.length >> 8);
            out.write(b.length >> 16);
            header = 4;
        }
        out.write(b, 0, b.length);
        // Pads header plus data to a multiple of four: 5 bytes with a 1-byte header make 6, so 2
        // zeros follow and the total is 8.
        for (int i = (header + b.length) % 4; i != 0 && i < 4; i++) {
            out.write(0);
        }
    }

    private void check(int n, boolean exception) {
        // Throws only when asked to; otherwise each caller checks remaining itself.
        if (in.remaining() < n && exception) {
            throw new RuntimeException("read past the end: " + n + " of " + in.remaining());
        }
    }

    public int readInt32(boolean exception) {
        check(4, exception);
        // A short read returns 0 and leaves the position where it was.
        return in.remaining() < 4 ? 0 : in.getInt();
    }

    public long readInt64(boolean exception) {
        check(8, exception);
        return in.remaining() < 8 ? 0 : in.getLong();
    }

    public boolean readBool(boolean exception) {
        int value = readInt32(exception);
        if (value == BOOL_TRUE) {
            return true;
        }
        // Any value other than the two markers reads as false unless exception is set.
        if (value != BOOL_FALSE && exception) {
            throw new RuntimeException("not a bool: " + Integer.toHexString(value));
        }
        return false;
    }

    public double readDouble(boolean exception) {
        return Double.longBitsToDouble(readInt64(exception));
    }

    public String readString(boolean exception) {
        return new String(readByteArray(exception), StandardCharsets.UTF_8);
    }

    public byte[] readByteArray(boolean exception) {
        check(1, exception);
        if (in.remaining() < 1) {
            return new byte[0];
        }
        int header = 1;
        int length = in.get() & 0xff;
        // A first byte of 254 (or 255) signals the long form written by writeByteArray.
        if (length >= 254) {
            check(3, exception);
            length = (in.get() & 0xff) | ((in.get() & 0xff) << 8) | ((in.get() & 0xff) << 16);
            header = 4;
        }
        check(length, exception);
        if (in.remaining() < length) {
            return new byte[0];
        }
        byte[] b = new byte[length];
        in.get(b);
        int pad = (header + length) % 4;
        if (pad != 0) {
            // Skips the same padding the writer added, clamped to the limit so a truncated tail
            // cannot move the position past the end.
            in.position(Math.min(in.limit(), in.position() + 4 - pad));
        }
        return b;
    }
}
