/*
 * Builds an int from bytes in either byte order and renders bytes as spaced uppercase hex.
 */
package com.garmetor.wristband.util;

public class ByteUtils {

    public static int bytesToInt(byte[] bytes, boolean bigEndian) {
        return bytesToInt(bytes, 0, 4, bigEndian);
    }

    /**
     * offset+length must lie within the array, and one byte is read even for length 0. {0x12,
     * 0x34} with length 2 gives 0x1234 big-endian and 0x3412 little-endian.
     */
    public static int bytesToInt(byte[] bytes, int offset, int length, boolean bigEndian) {
        int result = 0;
        if (bigEndian) {//高字节在前/大端
            result |= (bytes[offset + length - 1] & 0xff);
            for (int i = 1; i < length; i++) {
                result |= ((bytes[offset + length - i - 1] & 0xff) << (i * 8));
            }
        } else {//低字节在前/小端
            result |= (bytes[offset] & 0xff);
            for (int i = 1; i < length; i++) {
                result |= ((bytes[offset + i] & 0xff) << (i * 8));
            }
        }

        return result;
    }

    /**
     * {0x0A, 0xFF} becomes "0A FF": single-digit values get a leading zero and trim removes the
     * final space.
     */
    public static String bytesToHex(byte[] bytes) {
        String result = "";
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result += hex + " ";
        }
        return result.toUpperCase().trim();
    }
}
