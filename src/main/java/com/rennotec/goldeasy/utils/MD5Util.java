/*
 * Turns a string into its MD5 digest as 32 lowercase hex characters, or returns an empty string if
 * the MD5 algorithm cannot be obtained.
 */
package com.rennotec.goldeasy.utils;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * 字符串转化MD5
     */
    public static String toMd5(String source) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // Each char keeps only its low 8 bits; source must not be null.
        char[] charArray = source.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++)
            byteArray[i] = (byte) charArray[i];

        byte[] md5Bytes = md.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking with 0xff makes the byte unsigned, and a value below 16, such as 0x0a, gets
            // a leading zero to give "0a".
            int val = md5Bytes[i] & 0xff;
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }

        return hexValue.toString();
    }
}
