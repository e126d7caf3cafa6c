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
     * Callbacks reporting device data, settings and mode events back to the app, under the names
     * BaseDevice calls.
     */
    void onReset();

    void onAck();

    /**
     * The mode that changeMode was asked for.
     */
    void onModeRequested(int mode);

    void onHeartRateData(int hrv, int spo2);

    /**
     * Values as raw ints, in the order of FeatureCommands.parseMeasurements.
     */
    void onStatisticsData(int steps, int calories, int distance, int activeMinute, int fat);

    /**
     * Whether the band acknowledged the mode change.
     */
    void onModeResult(int mode, boolean success);

    void onTodayTotalData(TodayTotalData totalData);

    void onConfigReceived(WristbandConfig wristbandConfig);

    void onVersionReceived(WristbandVersion version);

    void onNotificationConfigReceived(NotificationConfig config);

    void onAlarmsReceived(List<WristbandAlarm> alarms);

    /**
     * A mode change the band did not acknowledge in time; the performer disconnects after it.
     */
    void onTimeOut(boolean timeOut);

    /**
     * type is the switch number WristbandCommander maps from the command id and key.
     */
    void onSwitchChanged(boolean success, int type);

    void onFlagChanged(boolean enable, int type);

    void onSyncRawData(List<SyncRawData> rawData);

    void onSyncEnableChanged(boolean enable);

    void onSyncCancelled(boolean cancelled);
}
