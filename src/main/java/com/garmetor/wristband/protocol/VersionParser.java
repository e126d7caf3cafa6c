/*
 * Decodes a 32-byte version record into WristbandVersion. Most fields become uppercase hex strings
 * read from fixed byte ranges, byte 9 also carries six feature-enable bits, and bytes 10 to 13
 * become the page support int.
 */
package com.garmetor.wristband.protocol;

import com.garmetor.wristband.bean.WristbandVersion;
import com.garmetor.wristband.util.ByteUtils;

public class VersionParser {

    public static WristbandVersion parseVersion(byte[] bytes) {
        if (bytes == null || bytes.length < 32) {
            return null;
        }

        WristbandVersion version = new WristbandVersion();

        version.setProject(readHexString(bytes, 0, 6));
        version.setHardware(readHexString(bytes, 6, 4));
        byte switchesFlag = bytes[9];
        // Bits 0x01 through 0x20 map in order to heart rate, ultraviolet, weather, oxygen, blood
        // pressure and respiratory rate; bits 0x40 and 0x80 are not read.
        version.setHeartRateEnable((switchesFlag & 0x01) > 0);
        version.setUltravioletRaysEnable((switchesFlag & 0x02) > 0);
        version.setWeatherEnable((switchesFlag & 0x04) > 0);
        version.setOxygenEnable((switchesFlag & 0x08) > 0);
        version.setBloodPressureEnable((switchesFlag & 0x10) > 0);
        version.setRespiratoryRateEnable((switchesFlag & 0x20) > 0);
        version.setPageSupport(ByteUtils.bytesToInt(bytes, 10, 4, true));
        version.setPatch(readHexString(bytes, 14, 6));
        version.setFlash(readHexString(bytes, 20, 4));
        version.setApp(readHexString(bytes, 24, 4));
        version.setSerial(readHexString(bytes, 28, 4));

        return version;
    }

    /**
     * Each byte becomes two hex digits with any leading zero kept; for example, {0x0A, 0xFF} gives
     * "0AFF".
     */
    private static String readHexString(byte[] data, int offset, int count) {
        StringBuilder builder = new StringBuilder("");
        for (int j = offset; j < offset + count; j++) {
            String temp = Integer.toHexString(data[j] & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            builder.append(temp);
        }
        return builder.toString().toUpperCase().trim();
    }
}
