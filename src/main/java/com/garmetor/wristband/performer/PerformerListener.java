package com.garmetor.wristband.performer;

import com.garmetor.wristband.bean.SyncRawData;
import com.garmetor.wristband.bean.TodayTotalData;
import com.garmetor.wristband.bean.WristbandAlarm;
import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.bean.WristbandVersion;
import com.garmetor.wristband.bean.config.NotificationConfig;

import java.util.List;

/**
 * Description: <PerformerListener>
 * Note:        <回调数据类>
 */
public interface PerformerListener {

    /**
     * Callbacks reporting device sync, settings and connection events back to the app.
     */
    void onSyncFinish();

    void onProgress(int progress);

    /**
     * progress is reported together with total; the units are not defined here.
     */
    void onTotalProgress(int progress, int total);

    /**
     * Live sport values as raw ints; units are not set in this interface.
     */
    void onSportData(int step, int distance, int calorie, int sportSec, int heartRate);

    /**
     * type is an int code paired with its on/off state.
     */
    void onSettingChanged(int type, boolean isOn);

    void onTodayTotalReceived(TodayTotalData totalData);

    void onConfigReceived(WristbandConfig wristbandConfig);

    void onVersionReceived(WristbandVersion version);

    void onNotificationConfigReceived(NotificationConfig config);

    void onAlarmsReceived(List<WristbandAlarm> alarms);

    void onAlarmSynchronized(boolean state);

    void onTypePushState(boolean state, int type);

    /**
     * Signals received data that could not be used, with no detail attached.
     */
    void onReceivedDataError();

    void onRawDataReceived(List<SyncRawData> rawData);

    /**
     * error distinguishes an error disconnect from a normal one.
     */
    void onDisconnected(boolean error);

    void onSwitchStateChanged(boolean state, int type);

    void onScanStatusChanged(boolean status);
}
