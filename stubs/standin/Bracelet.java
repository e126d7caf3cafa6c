/*
 * Stand-in for the bracelet itself (a device, not rebuilt): one plain bracelet that the UTE SDK
 * stand-in and the cn.imengya stand-in both reach. The host (a run or a test) makes it visible
 * under the name and address its scan showed, and decides whether it answers at all.
 * Its firmware update (Realtek OTA): the running app restarts as the OTA target, which takes an
 * image over the DFU control point and data characteristics and then runs it.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Bracelet {
    private static final Map<String, Bracelet> IN_RANGE = new HashMap<>();

    private final String name;
    private final String address;
    private boolean answering = true;
    /** HCH display switches (bit set = item off). */
    private int switchByte;
    private int battery = 80;
    private String version = "V1.0";
    private final Map<Integer, Boolean> reminds = new HashMap<>();
    private int heightCm = 170;
    private int weightKg = 60;
    private int screenSeconds = 5;
    private final Map<Integer, Alarm> alarms = new HashMap<>();
    private int[] pulse = {72};
    private int pulseIndex;
    private StepListener stepListener;
    private String lastNotice;
    private Runnable onLeave;
    /** Recorded history by date (yyyyMMdd): steps per hour, sleep points, heart-rate readings. */
    private final Map<String, int[]> steps = new TreeMap<>();
    private final Map<String, TreeMap<Integer, Integer>> sleep = new TreeMap<>();
    private final Map<String, TreeMap<Integer, Integer>> rates = new TreeMap<>();
    private boolean otaMode;
    private byte[] otaImage;
    private int otaReceived;
    private boolean otaLinkBreaks;
    private final Map<String, String> weather = new HashMap<>();
    private Phone phone;
    private Peer peer;

    /** An alarm as the bracelet keeps it. */
    public static class Alarm {
        public final byte weekBits;
        public final int hour;
        public final int minute;
        public final boolean on;
        public final String type;
        public final String tip;

        public Alarm(byte weekBits, int hour, int minute, boolean on, String type, String tip) {
            this.weekBits = weekBits;
            this.hour = hour;
            this.minute = minute;
            this.on = on;
            this.type = type;
            this.tip = tip;
        }
    }

    /** Hears today's steps as the wearer walks. */
    public interface StepListener {
        void onSteps(int steps, float distanceKm, int calories);
    }

    /** The linked phone's end of the link: it hears what the bracelet notifies. */
    public interface Phone {
        void onNotify(byte[] data);
    }

    /**
     * Speaks a protocol of the bracelet other than HCH (as the host's part plays it): it hears each
     * write that is no HCH frame, and answers through notifyPhone.
     */
    public interface Peer {
        void onWrite(byte[] data);
    }

    public Bracelet(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** The bracelet is switched on near the phone. */
    public static synchronized void comeIntoRange(Bracelet bracelet) {
        IN_RANGE.put(bracelet.address, bracelet);
    }

    /** The bracelet goes out of range: a link to it breaks. */
    public static synchronized void leaveRange(Bracelet bracelet) {
        IN_RANGE.remove(bracelet.address);
        if (bracelet.onLeave != null) bracelet.onLeave.run();
    }

    /** Told when the bracelet goes out of range (the phone's side of a link). */
    public synchronized void setOnLeave(Runnable onLeave) {
        this.onLeave = onLeave;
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

    public synchronized int getBattery() {
        return battery;
    }

    public synchronized String getVersion() {
        return version;
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    public synchronized void setRemind(int type, boolean on) {
        reminds.put(type, on);
    }

    public synchronized boolean isRemindOn(int type) {
        return Boolean.TRUE.equals(reminds.get(type));
    }

    /** A phone notification the bracelet shows. */
    public synchronized void showNotice(String type, String content) {
        lastNotice = type + ": " + content;
    }

    public synchronized String getLastNotice() {
        return lastNotice;
    }

    public synchronized void setBody(int heightCm, int weightKg, int screenSeconds) {
        this.heightCm = heightCm;
        this.weightKg = weightKg;
        this.screenSeconds = screenSeconds;
    }

    public synchronized int getHeightCm() {
        return heightCm;
    }

    public synchronized int getWeightKg() {
        return weightKg;
    }

    public synchronized int getScreenSeconds() {
        return screenSeconds;
    }

    public synchronized void setAlarm(int index, Alarm alarm) {
        alarms.put(index, alarm);
    }

    public synchronized Alarm getAlarm(int index) {
        return alarms.get(index);
    }

    /** Back to the factory settings: no alarms, no reminders. */
    public synchronized void reset() {
        alarms.clear();
        reminds.clear();
        switchByte = 0;
    }

    /** The readings the heart-rate sensor gives, in turn, while a test runs. */
    public synchronized void setPulse(int... bpm) {
        pulse = bpm;
        pulseIndex = 0;
    }

    public synchronized int measureHeartRate() {
        return pulse[pulseIndex++ % pulse.length];
    }

    public synchronized void setStepListener(StepListener listener) {
        stepListener = listener;
        if (listener != null) tellSteps();
    }

    /** The wearer walks now: the hour's count goes up and a live listener hears today's total. */
    public synchronized void walk(int count) {
        Calendar now = Calendar.getInstance();
        recordSteps(new SimpleDateFormat("yyyyMMdd", Locale.US).format(now.getTime()),
                now.get(Calendar.HOUR_OF_DAY), count);
        if (stepListener != null) tellSteps();
    }

    private void tellSteps() {
        int today = totalSteps(new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime()));
        stepListener.onSteps(today, distanceKm(today), calories(today));
    }

    /** Step length from the body height (0.415 of it), distance in km. */
    public synchronized float distanceKm(int count) {
        return count * heightCm * 0.415f / 100000f;
    }

    public synchronized int calories(int count) {
        return Math.round(count * weightKg * 0.0005f);
    }

    /** Steps the bracelet counted in an hour (0-23) of a day (yyyyMMdd). */
    public synchronized void recordSteps(String date, int hour, int count) {
        int[] hours = steps.get(date);
        if (hours == null) steps.put(date, hours = new int[24]);
        hours[hour] += count;
    }

    /**
     * A 15-minute sleep point (color 0 deep, 1 light, 2 awake) of the night that ends on date;
     * its evening points (from 18:00) are those of the day before.
     */
    public synchronized void recordSleep(String date, int minuteOfDay, int color) {
        if (!sleep.containsKey(date)) sleep.put(date, new TreeMap<Integer, Integer>());
        sleep.get(date).put(minuteOfDay, color);
    }

    public synchronized void recordHeartRate(String date, int minuteOfDay, int bpm) {
        if (!rates.containsKey(date)) rates.put(date, new TreeMap<Integer, Integer>());
        rates.get(date).put(minuteOfDay, bpm);
    }

    public synchronized int totalSteps(String date) {
        int total = 0;
        if (steps.containsKey(date)) for (int count : steps.get(date)) total += count;
        return total;
    }

    public synchronized Map<String, int[]> getSteps() {
        return new TreeMap<>(steps);
    }

    public synchronized Map<String, TreeMap<Integer, Integer>> getSleep() {
        return new TreeMap<>(sleep);
    }

    public synchronized Map<String, TreeMap<Integer, Integer>> getRates() {
        return new TreeMap<>(rates);
    }

    public synchronized int getSwitchByte() {
        return switchByte;
    }

    /** The weather the phone pushed last, under the names of the UTE SDK's settings. */
    public synchronized Map<String, String> getWeather() {
        return new HashMap<>(weather);
    }

    public synchronized void setWeather(Map<String, String> weather) {
        this.weather.clear();
        this.weather.putAll(weather);
    }

    public synchronized void link(Phone phone) {
        this.phone = phone;
    }

    public synchronized void setPeer(Peer peer) {
        this.peer = peer;
    }

    /** Sends data to the linked phone as a notification; nothing happens when no phone is linked. */
    public void notifyPhone(byte[] data) {
        Phone linked;
        synchronized (this) {
            linked = phone;
        }
        if (linked != null) linked.onNotify(data);
    }

    /** Bytes the phone writes: an HCH frame gets its reply (returned), anything else goes to the peer. */
    public byte[] onWrite(byte[] data) {
        byte[] reply = onHchFrame(data);
        Peer speaking;
        synchronized (this) {
            speaking = peer;
        }
        if (reply == null && speaking != null) speaking.onWrite(data);
        return reply;
    }

    /** Advertisement data: flags, the 16-bit service 0x2148 and the complete local name (empty without one). */
    public byte[] advertisement() {
        if (inOtaMode()) {
            return otaAdvertisement();
        }
        byte[] nameBytes = name == null ? new byte[0] : name.getBytes(StandardCharsets.US_ASCII);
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

    /** A firmware image as this bracelet takes it: its first line names the version. */
    public static byte[] firmwareImage(String version, int size) {
        byte[] header = ("FW " + version + "\n").getBytes(StandardCharsets.US_ASCII);
        byte[] image = new byte[Math.max(size, header.length)];
        System.arraycopy(header, 0, image, 0, header.length);
        return image;
    }

    /** The next image transfer breaks off half-way, once, as a link may. */
    public synchronized void breakLinkDuringOta() {
        otaLinkBreaks = true;
    }

    public synchronized boolean inOtaMode() {
        return otaMode;
    }

    /** The phone asks the running app to restart as the OTA target (the link ends). */
    public synchronized void restartForOta() {
        otaMode = true;
    }

    /**
     * A DFU control-point command to the OTA target: 1 start (size, 4 bytes LE), 3 validate,
     * 4 run the image, 5 reset. Returns the notification it answers with (16, opcode, 1 = ok), or
     * null when it restarts instead (4, 5: the link ends).
     */
    public synchronized byte[] onDfuControl(byte[] command) {
        if (!otaMode || command.length == 0) {
            return null;
        }
        int op = command[0];
        boolean ok = false;
        if (op == 1 && command.length >= 5) {
            otaImage = new byte[(command[1] & 0xff) | (command[2] & 0xff) << 8 | (command[3] & 0xff) << 16 | (command[4] & 0xff) << 24];
            otaReceived = 0;
            ok = true;
        } else if (op == 3) {
            ok = imageVersion() != null;
        } else if (op == 4 || op == 5) {
            String newVersion = op == 4 ? imageVersion() : null;
            if (newVersion != null) {
                version = newVersion;
            }
            otaMode = false;
            otaImage = null;
            return null;
        }
        return new byte[]{16, (byte) op, (byte) (ok ? 1 : 2)};
    }

    /** An image packet; false when the link breaks under it. */
    public synchronized boolean onDfuData(byte[] packet) {
        if (otaImage == null || otaReceived + packet.length > otaImage.length) {
            return true;
        }
        if (otaLinkBreaks && otaReceived >= otaImage.length / 2) {
            otaLinkBreaks = false;
            return false;
        }
        System.arraycopy(packet, 0, otaImage, otaReceived, packet.length);
        otaReceived += packet.length;
        return true;
    }

    /** The version a whole, well-formed image carries, else null. */
    private String imageVersion() {
        if (otaImage == null || otaReceived != otaImage.length) {
            return null;
        }
        String text = new String(otaImage, StandardCharsets.US_ASCII);
        int end = text.indexOf('\n');
        return text.startsWith("FW ") && end > 3 ? text.substring(3, end) : null;
    }

    /** The OTA target: flags, the name "BeeTgt" and manufacturer data with the address at bytes 25..30. */
    private byte[] otaAdvertisement() {
        byte[] record = new byte[31];
        byte[] head = {2, 0x01, 0x06, 7, 0x09, 'B', 'e', 'e', 'T', 'g', 't', 19, (byte) 0xff, 0x5d, 0x00};
        System.arraycopy(head, 0, record, 0, head.length);
        String[] bytes = address.split(":");
        for (int i = 0; i < 6; i++) {
            record[25 + i] = (byte) Integer.parseInt(bytes[i], 16);
        }
        return record;
    }
}
