/*
 * Drives a wristband over DataTransmitter. Outgoing requests are wrapped as one subpacket inside a
 * command packet, and incoming bytes are parsed back into command packets whose subpackets are
 * dispatched to a WristbandCallback. The anonymous listener handles two paths: onResult, which
 * also carries a success flag, and onPacket. Both paths read the callback and the interceptor list
 * held by the commander. For each subpacket, the registered interceptors are asked first, in
 * registration order, and only if none claims it are the cmd and key matched against the built-in
 * table.
 */
package com.garmetor.wristband.protocol;

import android.content.Context;

import com.garmetor.wristband.bean.WristbandAlarm;
import com.garmetor.wristband.bean.config.NotificationConfig;
import com.garmetor.wristband.transport.DataTransmitter;
import com.garmetor.wristband.transport.TransmitListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WristbandCommander {

    private DataTransmitter transport;
    /**
     * Created in a field initializer, which runs before the constructor body; it reads callback
     * and interceptors only when the transport calls it.
     */
    private TransmitListener listener = new TransmitListener() {

        @Override
        public void onResult(boolean success, byte[] bytes) {
            // Frames under 2 bytes fail to parse and are dropped without any callback.
            CommandPacket packet = CommandPacket.parse(bytes);
            if (packet == null) {
                return;
            }

            for (SubPacket subPacket : packet.getItems()) {

                // A claiming interceptor suppresses the switch callback for this subpacket only,
                // and the remaining subpackets are still processed.
                if (interceptResponse(success, packet, subPacket)) {
                    continue;
                }

                int switchType = 0;

                // Maps the command id and key of the response to a switch type
                byte cmd = packet.getCmdId();
                byte key = subPacket.getKey();
                switch (cmd) {
                    case 1:
                        if (key == 1) {
                            switchType = 1;
                        }
                        break;
                    case 2:
                        // Keys are decimal byte values, so 16 is 0x10. All of them are below 128,
                        // so the signed byte compares directly.
                        switch (key) {
                            case 2:
                                switchType = 2;
                                break;
                            case 3:
                                switchType = 3;
                                break;
                            case 8:
                                switchType = 4;
                                break;
                            case 16:
                                switchType = 6;
                                break;
                            case 17:
                                switchType = 7;
                                break;
                            case 20:
                                switchType = 10;
                                break;
                            case 24:
                                switchType = 11;
                                break;
                            case 27:
                                switchType = 12;
                                break;
                            case 28:
                                switchType = 13;
                                break;
                            case 29:
                                switchType = 14;
                                break;
                            case 30:
                                switchType = 9;
                                break;
                            case 33:
                                switchType = 15;
                                break;
                            case 34:
                                switchType = 8;
                                break;
                            case 38:
                                switchType = 16;
                                break;
                            case 39:
                                switchType = 17;
                                break;
                            case 41:
                                switchType = 18;
                                break;
                            case 48:
                                switchType = 5;
                                break;
                        }
                        break;

                    case 7:
                        if (key == 17) {
                            switchType = 19;
                        }
                        break;
                }

                // Unmapped cmd/key pairs leave switchType at 0 and produce no callback; for
                // example, cmd 2 key 16 reports type 6, while cmd 2 key 5 reports nothing.
                if (switchType != 0) {
                    callback.onSwitchChanged(success, switchType);
                }

            }
        }

        @Override
        public void onPacket(byte[] bytes) {
            CommandPacket packet = CommandPacket.parse(bytes);
            if (packet == null) {
                return;
            }

            for (SubPacket subPacket : packet.getItems()) {

                if (intercept(packet, subPacket)) {
                    continue;
                }

                byte cmd = packet.getCmdId();
                byte key = subPacket.getKey();
                byte[] payload = subPacket.getPayload();
                switch (cmd) {
                    case 1:
                        if (key == 2) {
                            boolean flag = false;
                            int tag = 0;
                            // A payload shorter than 2 bytes reports (false, 0). A first byte of
                            // 0x00 reports (true, 0) without reading the tag, and {0x01, 0x07}
                            // reports (false, 7).
                            if (payload != null && payload.length >= 2) {
                                flag = payload[0] == 0x00;
                                if (!flag) {
                                    // The tag keeps the byte's sign, so values from 0x80 upward
                                    // arrive negative.
                                    tag = payload[1];
                                }
                            }
                            callback.onFlagChanged(flag, tag);
                        }
                        break;
                    case 2:
                        if (key == 4) {
                            // parseAlarms may return null, which is passed on unchanged.
                            List<WristbandAlarm> alarms = AlarmParser.parseAlarms(payload);
                            callback.onAlarmsReceived(alarms);
                        } else if (key == 9) {
                            // The whole payload goes to NotificationConfig, rather than a fixed
                            // 4-byte slice as in WristbandConfigParser.
                            callback.onNotificationConfigReceived(new NotificationConfig(payload));
                        } else if (key == 18) {
                            callback.onVersionReceived(VersionParser.parseVersion(payload));
                        } else if (key == 21) {
                            int hrv = 0;
                            int spo2 = 0;
                            if (payload != null && payload.length >= 2) {
                                // Both values are read unsigned, in the range 0 to 255, and a
                                // short payload reports 0 and 0.
                                hrv = (payload[0] & 0xFF);
                                spo2 = (payload[1] & 0xFF);
                            }
                            callback.onHeartRateData(hrv, spo2);
                        } else if (key == 31) {
                            callback.onConfigReceived(WristbandConfigParser.parseWristbandConfig(payload));
                        } else if (key == 42) {
                            callback.onReset();
                        }
                        break;
                    case 5:
                        if (key == 21) {
                            int[] results = FeatureCommands.parseMeasurements(payload);
                            // Statistics are reported only when the payload has at least 11 bytes;
                            // otherwise this subpacket produces no callback.
                            if (results != null && results.length == 5) {
                                callback.onStatisticsData(results[0], results[1], results[2], results[3], results[4]);
                            }
                        } else if (key == 1) {
                            callback.onAck();
                        }
                        break;
                    case 7:
                        if (key == 1) {
                            callback.onAck();
                        }
                        break;
                }
            }
        }
    };
    private WristbandCallback callback;
    private List<PacketInterceptor> interceptors;

    /**
     * The listener handed to the transport reads callback when it fires, so callback is assigned
     * before the transport is built.
     */
    public WristbandCommander(Context context, WristbandCallback callback) {
        this.callback = callback;
        this.transport = new DataTransmitter(context, listener);
        interceptors = new ArrayList<>();
    }

    /**
     * For example, sendPacket(2, 43, null) sends {0x02, 0x00, 0x2B, 0x00, 0x00}, and the result is
     * whatever DataTransmitter.sendData reports.
     */
    public boolean sendPacket(byte cmd, byte key, byte[] payload) {
        byte[] subPayload = SubPacket.wrap(key, payload);
        return transport.sendData(CommandPacket.wrap(cmd, subPayload));
    }

    /**
     * Interceptors are tried in insertion order, and the first to return true ends the search, so
     * later ones never see that subpacket.
     */
    private boolean intercept(CommandPacket packet, SubPacket subPacket) {
        for (PacketInterceptor interceptor : interceptors) {
            if (interceptor.intercept(packet, subPacket)) {
                return true;
            }
        }
        return false;
    }

    private boolean interceptResponse(boolean success, CommandPacket packet, SubPacket subPacket) {
        for (PacketInterceptor interceptor : interceptors) {
            if (interceptor.interceptResponse(success, packet, subPacket)) {
                return true;
            }
        }
        return false;
    }

    public void connect(String address) {
        transport.connect(address);
    }

    public void disconnect() {
        transport.close();
    }

    public void addInterceptor(PacketInterceptor interceptor) {
        // indexOf uses equals, so an interceptor equal to one already added is ignored.
        if (interceptors.indexOf(interceptor) == -1) {
            interceptors.add(interceptor);
        }
    }

    public boolean isConnected() {
        return transport.isConnected();
    }

    public boolean requestConfig() {
        return sendPacket((byte) 2, (byte) 43, null);
    }

    public boolean syncTime() {
        // Calendar.getInstance gives the current time in the default time zone. MONTH is
        // zero-based, hence the +1, which AlarmParser's month - 1 mirrors on the way back.
        Calendar calendar = Calendar.getInstance();
        return sendPacket((byte) 2, (byte) 1,
                new DateTimeEncoder(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND)).encode());
    }

    public boolean requestVersion() {
        return sendPacket((byte) 5, (byte) 33, null);
    }

    public boolean setFlag(boolean enable) {
        // The byte is inverted relative to enable: true sends 0x00 and false sends 0x01. This
        // matches onPacket, where a first byte of 0x00 reports the flag as true.
        return sendPacket((byte) 5, (byte) 32, enable ? new byte[]{(byte) 0x00} : new byte[]{(byte) 0x01});
    }

    public boolean setAlarms(byte[] bytes) {
        // The bytes are sent exactly as given, so the caller must already have encoded the alarm
        // records.
        return sendPacket((byte) 5, (byte) 1, bytes);
    }

    /**
     * The four startXxxMode calls (features one..four) share command 5 key 6 and pass read=true, so
     * the flag bytes stay zero and only the trailing 05 02 differs from nothing.
     */
    public boolean startFirstMode() {
        return sendPacket((byte) 5, (byte) 6, FeatureCommands.buildFeatureOneRequest(true));
    }

    public boolean startSecondMode() {
        return sendPacket((byte) 5, (byte) 6, FeatureCommands.buildFeatureTwoRequest(true));
    }

    public boolean startThirdMode() {
        return sendPacket((byte) 5, (byte) 6, FeatureCommands.buildFeatureThreeRequest(true));
    }

    public boolean startFourthMode() {
        return sendPacket((byte) 5, (byte) 6, FeatureCommands.buildFeatureFourRequest(true));
    }
}
