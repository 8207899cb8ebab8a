/*
 * Holds a shared background queue and hex conversion helpers.
 */
package org.telegram.messenger;

public class Utilities {
    public static final DispatchQueue globalQueue = new DispatchQueue("globalQueue");

    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes positive, so -1 becomes ff.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /** The bytes written by bytesToHex. */
    public static byte[] hexToBytes(String hex) {
        // An odd-length input drops its last character, and a non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
