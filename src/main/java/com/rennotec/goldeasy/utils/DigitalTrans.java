package com.rennotec.goldeasy.utils;

/**
 * Hex string and byte conversions for the bracelet protocols.
 */
public class DigitalTrans {

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Masking keeps negative bytes to two digits: (byte) -1 becomes "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static byte[] hexToBytes(String hex) {
        // An odd-length string loses its last digit: "abc" gives one byte. Non-hex digits throw
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** Two hex digits: 18 -> "12". */
    public static String toHex(int value) {
        // Only the low byte is kept: 300 becomes "2c".
        return String.format("%02x", value & 0xff);
    }

    public static int hexToDecimal(String hex) {
        // Non-hex input throws NumberFormatException.
        return Integer.parseInt(hex, 16);
    }

    /** A leading "0" on an odd-length string: "5" -> "05". */
    public static String padToEven(String digits) {
        return digits.length() % 2 == 1 ? "0" + digits : digits;
    }

    /** Ends an HCH frame with its byte sum and 16: "682c010002" -> "682c0100029716". */
    public static String appendChecksum(String hex) {
        int sum = 0;
        for (byte b : hexToBytes(hex)) {
            sum += b & 0xff;
        }
        // Only the low byte of the sum is kept: 0x68 + 0x2c + 0x01 + 0x00 + 0x02 = 0x97.
        return hex + toHex(sum) + "16";
    }
}
