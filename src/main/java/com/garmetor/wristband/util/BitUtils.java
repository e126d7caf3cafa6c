/*
 * Bit-mask helpers and a shared date-time pattern.
 */
package com.garmetor.wristband.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BitUtils {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Bits inside mask come from data and the rest from target, so target 1010b, data 0101b and
     * mask 0011b give 1001b.
     */
    private static int mergeBits(int target, int data, int mask) {
        return (target & ~mask) | (data & mask);
    }

    public static boolean isBitSet(int target, int mask) {
        return (target & mask) > 0;
    }

    public static int setBits(int target, int mask) {
        return mergeBits(target, mask, mask);
    }
}
