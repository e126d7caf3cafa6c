/*
 * Pulls a service UUID out of Bluetooth LE advertisement data, a run of records each made of a
 * length byte, a type byte and data. A type 0x03 record, a complete list of 16-bit UUIDs, yields
 * its first UUID with the two little-endian bytes swapped. A type 0x07 record, a complete list of
 * 128-bit UUIDs, yields all of its bytes as hex.
 */
package com.rennotec.goldeasy.utils;

import java.util.Arrays;

public class UUIDParser {
    private static UUIDParser instance;
    private final String tagName = "UUIDParser";
    private final int segmentLength = 6;
    private final String deviceCode = "2148";
    private int position = 0;
    private boolean done = false;

    private UUIDParser() {

    }

    public static synchronized UUIDParser getInstance() {
        if (instance == null) {
            instance = new UUIDParser();
        }
        return instance;
    }

    // Takes the first two bytes as hex and swaps their order
    private static String reverse(int type, byte[] bt) {
        String result = null;
        if (bt == null) {
            return null;
        }
        try {
            String str = DigitalTrans.bytesToHex(bt);
            // Fewer than two bytes make substring throw; the exception is caught and null is
            // returned.
            str = str.substring(0, 4);
            result = new StringBuffer().append(str.substring(2, 4)).append(str.substring(0, 2)).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Walks the length/type/data records of advertisement data
    public static String parseUuid(byte[] scanRecord) {
        int offset = 0;
        String uuid = null;
        while (offset < scanRecord.length) {
            int length = scanRecord[offset] >> 0;

            if (length == 0) break;
            int type = scanRecord[offset + 1] >> 0;
            if (type == 0) break;

            if (type == 0x03) {
                int startByte = offset + 2;
                // Length counts the type byte as well, so the data runs from after the type byte
                // up to offset + 1 + length. For the record 03 03 0D 18 this copies 0D 18.
                int endByte = offset + 1 + length;
                byte[] barr = Arrays.copyOfRange(scanRecord, startByte, endByte);
                 // A later matching record overwrites an earlier one, so the last match wins; null
                 // is returned when none matches.
                 uuid = reverse(type, barr);


            } else if (type == 0x07) {
                int startByte = offset + 2;
                int endByte = offset + 1 + length;
                byte[] barr = Arrays.copyOfRange(scanRecord, startByte, endByte);
                uuid = DigitalTrans.bytesToHex(barr);
            }

            // Skips past the length byte and the length bytes that it counts.
            offset += length + 1;
        }
        return uuid;
    }
}
