/*
 * Fans each device event out to two listener lists. Status, loaded-config and connection events go
 * to ConnectorListeners; every other event goes to PerformerListeners. Each notify method walks
 * its list in insertion order and passes its arguments through unchanged. In BandPerformer,
 * EventHandler calls these methods on the main looper. The exception is notifySyncRawData, which
 * runs on the sync helper's thread.
 */
package com.garmetor.wristband;

import android.content.Context;

import com.garmetor.wristband.bean.SyncRawData;
import com.garmetor.wristband.bean.TodayTotalData;
import com.garmetor.wristband.bean.WristbandAlarm;
import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.bean.WristbandVersion;
import com.garmetor.wristband.bean.config.NotificationConfig;
import com.garmetor.wristband.connector.ConnectorListener;
import com.garmetor.wristband.connector.IDeviceConnector;
import com.garmetor.wristband.performer.IDevicePerformer;
import com.garmetor.wristband.performer.PerformerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both the connector and performer interfaces, so one instance can serve as both.
 */
abstract class BaseDevice implements IDeviceConnector, IDevicePerformer {

    protected Context context;
    /**
     * Both lists start empty. The 10 is only an initial capacity and does not cap the number of
     * listeners.
     */
    protected List<ConnectorListener> connectorListeners;
    protected List<PerformerListener> performerListeners;

    public BaseDevice(Context context) {
        this.context = context;

        connectorListeners = new ArrayList<>(10);
        performerListeners = new ArrayList<>(10);
    }

    /**
     * Sent after the band reports a reset. BandPerformer follows it with a new config request.
     */
    final void notifyReset() {
        for (PerformerListener listener : performerListeners) {
            listener.onReset();
        }
    }

    /**
     * The status code is passed through without checks or mapping.
     */
    final void notifyStatusChanged(int status) {
        for (ConnectorListener listener : connectorListeners) {
            listener.onStatusChanged(status);
        }
    }

    /**
     * The hrv and spo2 arguments are passed straight through as the two values of
     * onHeartRateData.
     */
    final void notifyHeartRateData(int hrv, int spo2) {
        for (PerformerListener listener : performerListeners) {
            listener.onHeartRateData(hrv, spo2);
        }
    }

    /**
     * The five values go out in a fixed order: steps, calories, distance, activeMinute, fat.
     */
    final void notifyStatisticsData(int steps, int calories, int distance, int activeMinute, int fat) {
        for (PerformerListener listener : performerListeners) {
            listener.onStatisticsData(steps, calories, distance, activeMinute, fat);
        }
    }

    /**
     * Reports the outcome of a mode change that the timeout helper tracks.
     */
    final void notifyModeResult(int mode, boolean success) {
        for (PerformerListener listener : performerListeners) {
            listener.onModeResult(mode, success);
        }
    }

    /**
     * Protected, like the other sync notifiers, so subclasses can call it as well as this package.
     */
    protected final void notifyTodayTotalData(TodayTotalData data) {
        for (PerformerListener listener : performerListeners) {
            listener.onTodayTotalData(data);
        }
    }

    /**
     * Goes to connector listeners, unlike notifyConfigReceived, which goes to performer listeners.
     */
    final void notifyConfigLoaded(WristbandConfig config) {
        for (ConnectorListener listener : connectorListeners) {
            listener.onConfigLoaded(config);
        }
    }

    final void notifyVersionReceived(WristbandVersion version) {
        for (PerformerListener listener : performerListeners) {
            listener.onVersionReceived(version);
        }
    }

    final void notifyNotificationConfigReceived(NotificationConfig config) {
        for (PerformerListener listener : performerListeners) {
            listener.onNotificationConfigReceived(config);
        }
    }

    final void notifyAlarmsReceived(List<WristbandAlarm> alarms) {
        for (PerformerListener listener : performerListeners) {
            listener.onAlarmsReceived(alarms);
        }
    }

    /**
     * BandPerformer disconnects right after this call.
     */
    final void notifyTimeOut(boolean timeOut) {
        for (PerformerListener listener : performerListeners) {
            listener.onTimeOut(timeOut);
        }
    }

    final void notifySwitchChanged(boolean success, int type) {
        for (PerformerListener listener : performerListeners) {
            listener.onSwitchChanged(success, type);
        }
    }

    /**
     * isAuthorized carries whether BandConnector's setup finished, not only whether the link is
     * up.
     */
    final void notifyConnectionChanged(boolean isConnected, boolean isAuthorized) {
        for (ConnectorListener listener : connectorListeners) {
            listener.onConnectionChanged(isConnected, isAuthorized);
        }
    }

    final void notifyAck() {
        for (PerformerListener listener : performerListeners) {
            listener.onAck();
        }
    }

    /**
     * Sent as soon as a mode is requested, before any result or timeout.
     */
    final void notifyModeRequested(int mode) {
        for (PerformerListener listener : performerListeners) {
            listener.onModeRequested(mode);
        }
    }

    final void notifyConfigReceived(WristbandConfig config) {
        for (PerformerListener listener : performerListeners) {
            listener.onConfigReceived(config);
        }
    }

    /**
     * Passes the same list object to every listener.
     */
    protected final void notifySyncRawData(List<SyncRawData> data) {
        for (PerformerListener listener : performerListeners) {
            listener.onSyncRawData(data);
        }
    }

    protected final void notifySyncEnableChanged(boolean enable) {
        for (PerformerListener listener : performerListeners) {
            listener.onSyncEnableChanged(enable);
        }
    }

    final void notifyFlagChanged(boolean enable, int type) {
        for (PerformerListener listener : performerListeners) {
            listener.onFlagChanged(enable, type);
        }
    }

    /**
     * The flag is passed through as is. Listeners must decide what true and false mean.
     */
    protected final void notifySyncCancelled(boolean cancelled) {
        for (PerformerListener listener : performerListeners) {
            listener.onSyncCancelled(cancelled);
        }
    }

}
