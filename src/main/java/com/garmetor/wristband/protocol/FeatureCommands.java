/*
 * Builds and reads the payloads for four feature switches and extracts a measurement record.
 * Support checks read the first two payload bytes as one int through ByteUtils and test a single
 * bit with BitUtils. Requests are 4 bytes: a 16-bit flag word followed by the fixed bytes 0x05
 * 0x02.
 */
package com.garmetor.wristband.protocol;

import com.garmetor.wristband.util.BitUtils;
import com.garmetor.wristband.util.ByteUtils;

public class FeatureCommands {

    public static boolean isFeatureOneSupported(byte[] payload) {
        int data = ByteUtils.bytesToInt(payload, 0, 2, true);
        return BitUtils.isBitSet(data, 1);
    }

    private static byte[] buildFeatureRequest(int bit, boolean read) {
        int data = 0;
        byte[] cmd = new byte[4];
        // When read is true the flag word stays zero, so the request is 00 00 05 02 whichever
        // feature it is for.
        if (!read) {
            data = BitUtils.setBits(data, bit);
            cmd[0] = (byte) ((data >> 8) & 0xFF);
            cmd[1] = (byte) (data & 0xFF);
        }
        cmd[2] = 0x05;
        cmd[3] = 0x02;
        return cmd;
    }

    public static byte[] buildFeatureOneRequest(boolean read) {
        return buildFeatureRequest(1 << 0, read);
    }

    public static boolean isFeatureTwoSupported(byte[] payload) {
        int data = ByteUtils.bytesToInt(payload, 0, 2, true);
        return BitUtils.isBitSet(data, 2);
    }

    public static byte[] buildFeatureTwoRequest(boolean read) {
        return buildFeatureRequest(1 << 1, read);
    }

    public static boolean isFeatureThreeSupported(byte[] payload) {
        int data = ByteUtils.bytesToInt(payload, 0, 2, true);
        return BitUtils.isBitSet(data, 4);
    }

    public static byte[] buildFeatureThreeRequest(boolean read) {
        return buildFeatureRequest(1 << 2, read);
    }

    public static boolean isFeatureFourSupported(byte[] payload) {
        int data = ByteUtils.bytesToInt(payload, 0, 2, true);
        return BitUtils.isBitSet(data, 8);
    }

    public static byte[] buildFeatureFourRequest(boolean read) {
        return buildFeatureRequest(1 << 3, read);
    }

    public static int[] parseMeasurements(byte[] payload) {
        if (payload == null || payload.length < 11) {
            return null;
        }
        // Returns unsigned bytes 6, 7, 9, 8 and 10 in that order, which WristbandCommander passes
        // on as steps, calories, distance, active minutes and fat. Payloads under 11 bytes give
        // null.
        return new int[] {
                payload[6] & 0xFF,
                payload[7] & 0xFF,
                payload[9] & 0xFF,
                payload[8] & 0XFF,
                payload[10] & 0xFF
        };
    }
}
