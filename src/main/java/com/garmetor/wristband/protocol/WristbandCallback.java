/*
 * Receives decoded device events from WristbandCommander. Every method is an empty default, so a
 * subclass overrides only the events it needs.
 */
package com.garmetor.wristband.protocol;

import com.garmetor.wristband.bean.WristbandAlarm;
import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.bean.WristbandVersion;
import com.garmetor.wristband.bean.config.NotificationConfig;

import java.util.List;

public class WristbandCallback {

    /**
     * The config, version and alarms callbacks receive null when their payload is too short, or,
     * for alarms, when it is not a multiple of 5 bytes.
     */
    public void onConfigReceived(WristbandConfig config) {
    }

    public void onVersionReceived(WristbandVersion version) {
    }

    public void onNotificationConfigReceived(NotificationConfig notification) {
    }

    public void onAlarmsReceived(List<WristbandAlarm> alarms) {
    }

    public void onSwitchChanged(boolean success, int type) {
    }

    public void onFlagChanged(boolean enable, int type) {
    }

    public void onAck() {
    }

    public void onStatisticsData(int steps, int calories, int distance, int activeMinute, int fat) {
    }

    public void onHeartRateData(int hrv, int spo2) {
    }

    public void onReset() {
    }
}
