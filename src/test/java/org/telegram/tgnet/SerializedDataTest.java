/*
 * Checks that values written to SerializedData come back unchanged when read from a file. The
 * checks cover little-endian byte order and padding of the total length to 4 bytes. A second test
 * covers how the exception flag on reads behaves at the end of data and on a bad bool value.
 */
package org.telegram.tgnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class SerializedDataTest {

    @Test
    public void valuesRoundTripLittleEndian() throws Exception {
        // The writes exceed the initial 16-byte capacity, so the buffer must grow.
        SerializedData out = new SerializedData(16);
        out.writeInt32(0x01020304);
        out.writeInt64(-2L);
        out.writeBool(true);
        out.writeBool(false);
        out.writeDouble(2.5);
        // A string with a multi-byte character checks that string lengths count bytes correctly on
        // the way out and back.
        out.writeString("héllo");
        // The 300-byte array has a nonzero last byte, so truncation or a wrong length would show
        // in the comparison.
        byte[] big = new byte[300];
        big[299] = 7;
        out.writeByteArray(big);
        // A vector is written as the VECTOR constructor, then the element count, then the
        // elements.
        out.writeInt32(SerializedData.VECTOR);
        out.writeInt32(2);
        out.writeInt64(10);
        out.writeInt64(20);
        byte[] bytes = out.toByteArray();
        // Little-endian order puts the low byte 0x04 first.
        assertEquals(4, bytes[0]);
        assertEquals(0, bytes.length % 4);
        File file = File.createTempFile("serialized", ".dat");
        Files.write(file.toPath(), bytes);

        // Reads back through the File constructor, not the in-memory byte array.
        SerializedData in = new SerializedData(file);
        assertEquals(0x01020304, in.readInt32(true));
        assertEquals(-2L, in.readInt64(true));
        assertTrue(in.readBool(true));
        assertFalse(in.readBool(true));
        assertEquals(2.5, in.readDouble(true), 0);
        assertEquals("héllo", in.readString(true));
        assertArrayEquals(big, in.readByteArray(true));
        assertEquals(SerializedData.VECTOR, in.readInt32(true));
        assertEquals(2, in.readInt32(true));
        assertEquals(10, in.readInt64(true));
        assertEquals(20, in.readInt64(true));
        // Nothing is left over, so padding was consumed exactly.
        assertEquals(0, in.remaining());
    }

    @Test
    public void readingPastTheEndThrowsOnlyWhenAsked() {
        // Only two bytes are available, too few for an int32.
        SerializedData in = new SerializedData(new byte[] {1, 0});
        // With the flag false, a short read returns 0 instead of throwing.
        assertEquals(0, in.readInt32(false));
        assertThrows(RuntimeException.class, () -> in.readInt32(true));
        // 1 is not a bool constructor, so readBool with the flag true throws.
        assertThrows(RuntimeException.class, () -> new SerializedData(new byte[] {1, 0, 0, 0}).readBool(true));
    }
}
