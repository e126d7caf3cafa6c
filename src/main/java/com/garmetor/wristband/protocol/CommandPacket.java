/*
 * Frames commands as a command id byte, then a byte whose high nibble holds the protocol version,
 * then a run of subpackets. parse walks the subpackets after the two header bytes, and wrap puts
 * that header in front of a payload that is already wrapped.
 */
package com.garmetor.wristband.protocol;

import java.util.ArrayList;
import java.util.List;

public class CommandPacket {

    public static int getProtocolVersion() {
        return 0;
    }

    private int version;
    private byte cmdId;
    private List<SubPacket> items;

    private CommandPacket() {

    }

    public static CommandPacket parse(byte[] bytes) {
        if (bytes.length < 2) {
            return null;
        }

        CommandPacket packet = new CommandPacket();
        packet.cmdId = bytes[0];
        packet.version = (bytes[1] >> 4) & 0xF;
        packet.items = new ArrayList<>();

        int packetLength = 2;
        int length = bytes.length - packetLength;
        byte[] buff;

        // Each pass copies the unread tail and lets SubPacket.parse read one entry from its start,
        // then moves past that entry's 3-byte header and payload. Parsing stops at the first
        // incomplete entry, so a 2-byte packet yields an empty item list.
        do {
            buff = new byte[length];
            System.arraycopy(bytes, bytes.length - length, buff, 0, buff.length);
            SubPacket subPacket = SubPacket.parse(buff);
            if (subPacket == null) {
                break;
            }
            packet.items.add(subPacket);
            length -= (3 + subPacket.getPayloadLength());
        } while (length > 0);

        return packet;
    }

    public static byte[] wrap(byte cmd, byte[] payload) {

        int packetLength = 2 + payload.length;
        byte[] bytes = new byte[packetLength];

        bytes[0] = cmd;
        // getProtocolVersion returns 0, so this byte is always 0x00.
        bytes[1] = (byte) ((getProtocolVersion() << 4) & 0xFF);

        System.arraycopy(payload, 0, bytes, 2, payload.length);

        return bytes;
    }

    public List<SubPacket> getItems() {
        return items;
    }

    public byte getCmdId() {
        return cmdId;
    }

    @Override
    public String toString() {
        return "cmdId: " + cmdId + ", version: " + version;
    }
}
