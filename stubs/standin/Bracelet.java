/*
 * Stand-in for the bracelet itself (a device, not rebuilt): one plain bracelet that the UTE SDK
 * stand-in and the cn.imengya stand-in both reach. The host (a run or a test) makes it visible
 * under the name and address its scan showed, and decides whether it answers at all.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Bracelet {
    private static final Map<String, Bracelet> IN_RANGE = new HashMap<>();

    private final String name;
    private final String address;
    private boolean answering = true;
    /** HCH display switches (bit set = item off). */
    private int switchByte;

    public Bracelet(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** The bracelet is switched on near the phone. */
    public static synchronized void comeIntoRange(Bracelet bracelet) {
        IN_RANGE.put(bracelet.address, bracelet);
    }

    public static synchronized void leaveRange(Bracelet bracelet) {
        IN_RANGE.remove(bracelet.address);
    }

    /** The bracelet at this address, when it is in range and answers. */
    public static synchronized Bracelet reach(String address) {
        Bracelet bracelet = IN_RANGE.get(address);
        return bracelet != null && bracelet.answering ? bracelet : null;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    public synchronized int getSwitchByte() {
        return switchByte;
    }

    /** Advertisement data: flags, the 16-bit service 0x2148 and the complete local name. */
    public byte[] advertisement() {
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[3 + 4 + 2 + nameBytes.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = 3;
        record[4] = 0x03;
        record[5] = 0x48;
        record[6] = 0x21;
        record[7] = (byte) (nameBytes.length + 1);
        record[8] = 0x09;
        System.arraycopy(nameBytes, 0, record, 9, nameBytes.length);
        return record;
    }

    /**
     * An HCH frame written to the bracelet: 68 cmd len(2, LE) payload sum 16. Returns the reply
     * frame it notifies, or null when it ignores the frame.
     */
    public synchronized byte[] onHchFrame(byte[] frame) {
        if (frame.length < 6 || (frame[0] & 0xff) != 0x68 || (frame[frame.length - 1] & 0xff) != 0x16) {
            return null;
        }
        int len = (frame[2] & 0xff) | ((frame[3] & 0xff) << 8);
        if (frame.length != len + 6 || sum(frame, frame.length - 2) != (frame[frame.length - 2] & 0xff)) {
            return null;
        }
        int cmd = frame[1] & 0xff;
        if (cmd == 0x2C && len >= 1) {
            int op = frame[4] & 0xff;
            if (op == 0x01 && len >= 2) {
                switchByte = frame[5] & 0xff;
            }
            return hchFrame(cmd | 0x80, new byte[]{(byte) op, (byte) switchByte});
        }
        return null;
    }

    private static byte[] hchFrame(int cmd, byte[] payload) {
        byte[] frame = new byte[payload.length + 6];
        frame[0] = 0x68;
        frame[1] = (byte) cmd;
        frame[2] = (byte) payload.length;
        frame[3] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 4, payload.length);
        frame[frame.length - 2] = (byte) sum(frame, frame.length - 2);
        frame[frame.length - 1] = 0x16;
        return frame;
    }

    private static int sum(byte[] bytes, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) sum += bytes[i] & 0xff;
        return sum & 0xff;
    }
}
