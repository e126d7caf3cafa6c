/*
 * Checks the wristband protocol helpers against fixed byte arrays. It covers command packets and
 * their keyed sub-packets in both directions, the date bit layout that alarms and the time encoder
 * share, and the 32-byte version block with its feature switches. It also covers the feature
 * request builder and the measurement parser. Each test builds its input by hand and compares
 * exact bytes or parsed fields, and each also checks that an input one size too short yields null.
 */
package com.garmetor.wristband.protocol;

import com.garmetor.wristband.bean.WristbandAlarm;
import com.garmetor.wristband.bean.WristbandVersion;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The wristband protocol's helpers on known bytes. */
public class ProtocolBytesTest {
    /** 2025-03-14 07:30, repeat 5, on, alarm 2: year 6, month 4, day 5, hour 5, minute 6, week 3, 3 spare, on 1, id 7 bits. */
    private static final byte[] ALARM = {0x64, (byte) 0xDC, 0x77, (byte) 0xA8, (byte) 0x82};

    @Test
    public void packetsWrapAndParseKeyedItems() {
        byte[] packet = CommandPacket.wrap((byte) 5, SubPacket.wrap((byte) 1, ALARM));
        // The wrapped packet is command 5 and a zero byte, followed by the item: key 1, a two-byte
        // length of 5, and then the five ALARM bytes.
        assertArrayEquals(new byte[]{5, 0, 1, 0, 5, 0x64, (byte) 0xDC, 0x77, (byte) 0xA8, (byte) 0x82}, packet);

        byte[] twoItems = {2, 0x10, 4, 0, 5, 0x64, (byte) 0xDC, 0x77, (byte) 0xA8, (byte) 0x82, 42, 0, 0};
        // twoItems holds two items back to back, key 4 with the five ALARM bytes and then key 42
        // with length 0. The parser splits them by each item's length field, and it reads the
        // second byte, 0x10, as version 1.
        CommandPacket parsed = CommandPacket.parse(twoItems);
        assertEquals(2, parsed.getCmdId());
        assertEquals("cmdId: 2, version: 1", parsed.toString());
        assertEquals(2, parsed.getItems().size());
        assertArrayEquals(ALARM, parsed.getItems().get(0).getPayload());
        assertEquals(42, parsed.getItems().get(1).getKey());

        // the length has 9 bits: 300 = 1 2C
        byte[] item = SubPacket.wrap((byte) 9, new byte[300]);
        // With 300 payload bytes the length spills into the first length byte: 300 = 256 + 44,
        // which gives 1 and 0x2C.
        assertEquals(1, item[1]);
        assertEquals(0x2C, item[2] & 0xFF);
        assertEquals(300, SubPacket.parse(item).getPayloadLength());
        // A header that claims 300 bytes but carries only one gives null rather than a short
        // payload.
        assertNull(SubPacket.parse(new byte[]{9, 1, 0x2C, 0}));
    }

    @Test
    public void alarmsAndTimeShareTheirBitLayout() {
        assertArrayEquals(new byte[]{0x64, (byte) 0xDC, 0x77, (byte) 0xAD}, new DateTimeEncoder(2025, 3, 14, 7, 30, 45).encode());

        List<WristbandAlarm> alarms = AlarmParser.parseAlarms(ALARM);
        assertEquals(1, alarms.size());
        WristbandAlarm alarm = alarms.get(0);
        assertEquals(2025, alarm.getYear());
        assertEquals(2, alarm.getMonth());
        assertEquals(14, alarm.getDay());
        assertEquals(7, alarm.getHour());
        assertEquals(30, alarm.getMinute());
        assertEquals(5, alarm.getRepeat());
        assertTrue(alarm.isEnable());
        assertEquals(2, alarm.getAlarmId());
        // A seven-byte input gives null rather than one alarm with bytes left over.
        assertNull(AlarmParser.parseAlarms(new byte[7]));
    }

    @Test
    public void versionIsReadFromItsThirtyTwoBytes() {
        byte[] bytes = new byte[32];
        for (int i = 0; i < 6; i++) bytes[i] = (byte) (i + 1);
        bytes[9] = 0x15; // last hardware byte, also the switches: heart rate, weather, blood pressure
        bytes[13] = 7;
        WristbandVersion version = VersionParser.parseVersion(bytes);
        // toString prints bytes 0 to 5 in hex as the project and bytes 6 to 9 as the hardware, so
        // 0x15 comes last in 00000015; byte 13 is printed as pageSupport.
        assertTrue(version.toString().contains("project:010203040506\nhardware:00000015\npageSupport:7\n"));
        assertTrue(version.isHeartRateEnable());
        assertFalse(version.isUltravioletRaysEnable());
        assertTrue(version.isBloodPressureEnable());
        // Thirty-one bytes, one short of the block, give null.
        assertNull(VersionParser.parseVersion(new byte[31]));
    }

    @Test
    public void featureBitsAndMeasurements() {
        // Passing true clears the bit that false sets in the second byte (0 versus 4); the
        // trailing 5 and 2 are the same either way.
        assertArrayEquals(new byte[]{0, 4, 5, 2}, FeatureCommands.buildFeatureThreeRequest(false));
        assertArrayEquals(new byte[]{0, 0, 5, 2}, FeatureCommands.buildFeatureThreeRequest(true));
        // The same 0x04 bit in the second byte reads as feature three present and feature four
        // absent.
        assertTrue(FeatureCommands.isFeatureThreeSupported(new byte[]{0, 4}));
        assertFalse(FeatureCommands.isFeatureFourSupported(new byte[]{0, 4}));
        // steps, calories, distance, active minutes, fat from bytes 6, 7, 9, 8, 10
        assertArrayEquals(new int[]{200, 30, 50, 40, 60},
                FeatureCommands.parseMeasurements(new byte[]{0, 0, 0, 0, 0, 0, (byte) 200, 30, 40, 50, 60}));
        // Ten bytes leave byte 10 out of reach, so the parser returns null instead of a partial
        // array.
        assertNull(FeatureCommands.parseMeasurements(new byte[10]));
    }
}
