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
 * Shared base for a device: it holds the listener lists and fans each event out to every
 * registered listener in order.
 */
abstract class BaseDevice implements IDeviceConnector, IDevicePerformer {

    protected Context context;
    protected List<ConnectorListener> connectorListeners;
    protected List<PerformerListener> performerListeners;

    public BaseDevice(Context context) {
        this.context = context;

        // Initial capacity 10 only presizes the lists; more listeners can still be added.
        connectorListeners = new ArrayList<>(10);
        performerListeners = new ArrayList<>(10);
    }

    /**
     * Every notify method iterates its list directly, so a listener that adds or removes listeners
     * during a callback triggers a ConcurrentModificationException.
     */
    final void notifyPerformerReset() {
        for (PerformerListener listener : performerListeners) {
            listener.onReset();
        }
    }

    final void notifyConnectorState(int state) {
        for (ConnectorListener listener : connectorListeners) {
            listener.onStatusChanged(state);
        }
    }

    /**
     * The mode and state arguments are passed straight through as the two values of
     * onHeartRateData.
     */
    final void notifyPerformerPair(int mode, int state) {
        for (PerformerListener listener : performerListeners) {
            listener.onHeartRateData(mode, state);
        }
    }

    /**
     * The five values go out in a fixed order: bpm, sbp, dbp, oxygen, temp.
     */
    final void notifyPerformerFive(int bpm, int sbp, int dbp, int oxygen, int temp) {
        for (PerformerListener listener : performerListeners) {
            listener.onStatisticsData(bpm, sbp, dbp, oxygen, temp);
        }
    }

    final void notifyPerformerFlag(int mode, boolean ack) {
        for (PerformerListener listener : performerListeners) {
            listener.onModeResult(mode, ack);
        }
    }

    protected final void notifyTodayTotal(TodayTotalData data) {
        for (PerformerListener listener : performerListeners) {
            listener.onTodayTotalData(data);
        }
    }

    final void notifyConnectorConfig(WristbandConfig config) {
        for (ConnectorListener listener : connectorListeners) {
            listener.onConfigLoaded(config);
        }
    }

    final void notifyPerformerVersion(WristbandVersion version) {
        for (PerformerListener listener : performerListeners) {
            listener.onVersionReceived(version);
        }
    }

    final void notifyNotificationConfig(NotificationConfig config) {
        for (PerformerListener listener : performerListeners) {
            listener.onNotificationConfigReceived(config);
        }
    }

    final void notifyAlarms(List<WristbandAlarm> alarms) {
        for (PerformerListener listener : performerListeners) {
            listener.onAlarmsReceived(alarms);
        }
    }

    /**
     * Forwards a timeout result to the onTimeOut callback of every performer listener.
     */
    final void notifyPerformerBool(boolean onOff) {
        for (PerformerListener listener : performerListeners) {
            listener.onTimeOut(onOff);
        }
    }

    final void notifyPerformerBoolInt(boolean b, int i) {
        for (PerformerListener listener : performerListeners) {
            listener.onSwitchChanged(b, i);
        }
    }

    /**
     * Both flags are passed through unchanged in the order given.
     */
    final void notifyConnectorFlags(boolean a, boolean b) {
        for (ConnectorListener listener : connectorListeners) {
            listener.onConnectionChanged(a, b);
        }
    }

    final void notifyPerformerStop() {
        for (PerformerListener listener : performerListeners) {
            listener.onAck();
        }
    }

    final void notifyPerformerInt(int arg) {
        for (PerformerListener listener : performerListeners) {
            listener.onModeRequested(arg);
        }
    }

    final void notifyPerformerConfig(WristbandConfig config) {
        for (PerformerListener listener : performerListeners) {
            listener.onConfigReceived(config);
        }
    }

    protected final void notifySyncRawData(List<SyncRawData> data) {
        for (PerformerListener listener : performerListeners) {
            listener.onSyncRawData(data);
        }
    }

    protected final void notifyPerformerSyncFlag(boolean onOff) {
        for (PerformerListener listener : performerListeners) {
            listener.onSyncEnableChanged(onOff);
        }
    }

    final void notifyPerformerBoolIntB(boolean b, int i) {
        for (PerformerListener listener : performerListeners) {
            listener.onFlagChanged(b, i);
        }
    }

    /**
     * Tells performer listeners whether a sync was cancelled.
     */
    protected final void notifyPerformerCFlag(boolean flag) {
        for (PerformerListener listener : performerListeners) {
            listener.onSyncCancelled(flag);
        }
    }

}
