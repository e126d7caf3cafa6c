/*
 * Turns L2 packets into frames and frames back into packets. pack and buildResponse keep no state,
 * while each instance reassembles one incoming frame at a time. parseFirst reads the header and
 * drops any frame in progress, and parseNext adds the chunks that follow. getSequence, getLength
 * and getPayload are read once a result comes back.
 */
package com.garmetor.wristband.transport;

/**
 * L1 帧编解码.
 * 帧头 8 字节: 0xAB | 标志 (0x10 应答, 0x20 错误) | 长度 (2) | CRC16 (2) | 序号 (2), 多字节高位在前,
 * 其后是 L2 数据. ACK/NACK 只有帧头 (NACK 带错误位). 一帧可分多次通知到达: 首段用 parseFirst, 其余用 parseNext.
 * 返回: 0 未完, 1 NACK, 2 ACK, 3 完整数据帧, 256 CRC 错, 257 非帧, 258 长度错.
 */
class PacketCodec {
    private static final int HEADER_LENGTH = 8;
    private static final int MAGIC = 0xAB;
    private static final int FLAG_ACK = 0x10;
    private static final int FLAG_ERROR = 0x20;

    private int sequence;
    private int length;
    private int crc;
    private byte[] payload = new byte[0];
    /** 已收到的 L2 字节数, -1 表示没有未完的帧 */
    private int received = -1;

    static byte[] pack(byte[] l2Packet, int sequence) {
        byte[] frame = header(0, l2Packet.length, crc16(l2Packet, l2Packet.length), sequence, l2Packet.length);
        System.arraycopy(l2Packet, 0, frame, HEADER_LENGTH, l2Packet.length);
        return frame;
    }

    static byte[] buildResponse(boolean nack, int sequence) {
        return header(nack ? FLAG_ACK | FLAG_ERROR : FLAG_ACK, 0, 0, sequence, 0);
    }

    int parseFirst(byte[] chunk) {
        // Cleared first, so after a rejected or ACK chunk parseNext answers 257 instead of adding
        // to a stale frame.
        received = -1;
        if (chunk.length < HEADER_LENGTH || (chunk[0] & 0xFF) != MAGIC) return 257;
        sequence = read16(chunk, 6);
        // ACK and NACK return before length and payload are touched, so those still hold the
        // previous data frame.
        if ((chunk[1] & FLAG_ACK) != 0) return (chunk[1] & FLAG_ERROR) != 0 ? 1 : 2;
        length = read16(chunk, 2);
        crc = read16(chunk, 4);
        // With length 0 the header-only chunk appends nothing and completes at once, checked
        // against the CRC of no bytes, 0xFFFF.
        payload = new byte[length];
        received = 0;
        return append(chunk, HEADER_LENGTH);
    }

    int parseNext(byte[] chunk) {
        return received < 0 ? 257 : append(chunk, 0);
    }

    int getSequence() {
        return sequence;
    }

    int getLength() {
        return length;
    }

    byte[] getPayload() {
        return payload;
    }

    private int append(byte[] chunk, int offset) {
        int count = chunk.length - offset;
        // Bytes past the declared length end the frame: a length of 10 and a 20-byte first chunk
        // give 12 payload bytes, so the result is 258.
        if (received + count > length) {
            received = -1;
            return 258;
        }
        System.arraycopy(chunk, offset, payload, received, count);
        received += count;
        if (received < length) return 0;
        // Reset before the CRC test, so after any complete frame the next chunk must go through
        // parseFirst.
        received = -1;
        return crc16(payload, length) == crc ? 3 : 256;
    }

    private static byte[] header(int flags, int length, int crc, int sequence, int capacity) {
        byte[] frame = new byte[HEADER_LENGTH + capacity];
        frame[0] = (byte) MAGIC;
        frame[1] = (byte) flags;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        frame[4] = (byte) (crc >> 8);
        frame[5] = (byte) crc;
        frame[6] = (byte) (sequence >> 8);
        frame[7] = (byte) sequence;
        return frame;
    }

    private static int read16(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    /** CRC-16/CCITT-FALSE (多项式 0x1021, 初值 0xFFFF) */
    private static int crc16(byte[] bytes, int count) {
        int crc = 0xFFFF;
        for (int i = 0; i < count; i++) {
            crc ^= (bytes[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // The left shifts let crc grow past 16 bits, so only the low 16 are kept.
        return crc & 0xFFFF;
    }
}
