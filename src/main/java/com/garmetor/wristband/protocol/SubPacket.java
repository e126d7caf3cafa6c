/*
 * Encodes and decodes one entry made of a key byte, a 9-bit payload length spread over the next
 * two bytes, and then the payload.
 */
package com.garmetor.wristband.protocol;

public class SubPacket {

    private byte key;
    private int payloadLength;
    private byte[] payload;

    private SubPacket() { }

    public static SubPacket parse(byte[] bytes) {
        if (bytes.length < 3) {
            return null;
        }

        SubPacket packet = new SubPacket();

        packet.key = bytes[0];
        // Bit 0 of byte 1 becomes length bit 8; for example, 0x01 0x02 gives 258.
        packet.payloadLength = (bytes[1] << 8) & 0x100 | (bytes[2] & 0xFF);

        // Returns null when the payload is cut short. Bytes after the payload are ignored, which
        // lets CommandPacket pass in the whole unread tail.
        if (bytes.length < 3 + packet.payloadLength) {
            return null;
        }

        packet.payload = new byte[packet.payloadLength];
        System.arraycopy(bytes, 3, packet.payload, 0, packet.payloadLength);

        return packet;
    }

    public static byte[] wrap(byte key, byte[] payload) {
        if (payload == null) {
            return new byte[]{key, 0x00, 0x00};
        }

        byte[] packet = new byte[3 + payload.length];

        System.arraycopy(payload, 0, packet, 3, payload.length);

        packet[0] = key;
        // Only bit 8 of the length is kept in this byte, so lengths above 511 are not represented
        // in the header.
        packet[1] = (byte) ((payload.length >> 8) & 0x01);
        packet[2] = (byte) (payload.length & 0xFF);

        return packet;
    }

    public byte getKey() {
        return key;
    }

    public int getPayloadLength() {
        return payloadLength;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "key: " + key + ", payloadLength: " + payloadLength;
    }
}
