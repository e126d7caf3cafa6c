/*
 * Moves every band event onto the main thread before listeners see it. Callbacks from the
 * commander, from BandConnector's setup thread, from the timeout helper and from the sync helper
 * each pack their values into a Message (obj, arg1, arg2) and post it to EventHandler on the main
 * looper, which unpacks them and calls BaseDevice's matching notify method. connect, isReady and
 * cancelOperation are handed to the BandConnector built around the same commander. Raw sync data
 * is the one event that skips the handler and reaches listeners on the calling thread.
 */
package com.garmetor.wristband;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garmetor.wristband.bean.SyncRawData;
import com.garmetor.wristband.bean.TodayTotalData;
import com.garmetor.wristband.bean.WristbandAlarm;
import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.bean.WristbandVersion;
import com.garmetor.wristband.bean.config.NotificationConfig;
import com.garmetor.wristband.connector.ConnectorListener;
import com.garmetor.wristband.protocol.WristbandCallback;
import com.garmetor.wristband.protocol.WristbandCommander;

import java.lang.ref.WeakReference;
import java.util.List;

class BandPerformer extends BaseDevice {

    /**
     * Commander callbacks; each posts with no delay and puts -1 in any arg slot it does not use.
     */
    WristbandCallback commandListener = new WristbandCallback() {

        @Override
        public void onReset() {
            // When the handler runs this event, it also asks the band for its config again.
            postEvent(EventHandler.EVENT_PERFORMER_RESET, null, -1, -1, 0);
        }

        @Override
        public void onHeartRateData(int hrv, int spo2) {
            // hrv travels in arg1 and spo2 in arg2; the handler passes them on in that order.
            postEvent(EventHandler.EVENT_PERFORMER_HEART_RATE, null, hrv, spo2, 0);
        }

        @Override
        public void onStatisticsData(int steps, int calories, int distance, int activeMinute, int fat) {
            // Five ints do not fit in arg1 and arg2, so they go as one array in the order the
            // handler unpacks. An array not exactly 5 long is dropped there.
            int[] data = new int[]{steps, calories, distance, activeMinute, fat};
            postEvent(EventHandler.EVENT_PERFORMER_STATISTICS, data, -1, -1, 0);
        }

        @Override
        public void onConfigReceived(WristbandConfig config) {
            postEvent(EventHandler.EVENT_PERFORMER_CONFIG, config, -1, -1, 0);
        }

        @Override
        public void onVersionReceived(WristbandVersion version) {
            postEvent(EventHandler.EVENT_PERFORMER_VERSION, version, -1, -1, 0);
        }

        @Override
        public void onNotificationConfigReceived(NotificationConfig config) {
            postEvent(EventHandler.EVENT_PERFORMER_NOTIFICATION_CONFIG, config, -1, -1, 0);
        }

        @Override
        public void onAlarmsReceived(List<WristbandAlarm> alarms) {
            postEvent(EventHandler.EVENT_PERFORMER_ALARMS, alarms, -1, -1, 0);
        }

        @Override
        public void onSwitchChanged(boolean success, int type) {
            // The boolean travels in obj and the type in arg1; the handler casts obj back to
            // Boolean.
            postEvent(EventHandler.EVENT_PERFORMER_SWITCH, success, type, -1, 0);
        }

        @Override
        public void onAck() {
            postEvent(EventHandler.EVENT_PERFORMER_ACK, null, -1, -1, 0);
        }

        @Override
        public void onFlagChanged(boolean enable, int type) {
            // Same layout as onSwitchChanged: the boxed flag in obj, the type in arg1.
            postEvent(EventHandler.EVENT_PERFORMER_FLAG, enable, type, -1, 0);
        }
    };

    private EventHandler handler;

    private BandConnector connector;

    /**
     * BandConnector calls onConnectionChanged and onConfigLoaded from its own setup thread, so
     * these hops to the main looper matter.
     */
    private ConnectorListener connectorListener = new ConnectorListener() {
        @Override
        public void onStatusChanged(int status) {
            postEvent(EventHandler.EVENT_CONNECTOR_STATUS, null, status, -1, 0);
        }

        @Override
        public void onConfigLoaded(WristbandConfig config) {
            postEvent(EventHandler.EVENT_CONNECTOR_CONFIG, config, -1, -1, 0);
        }

        @Override
        public void onConnectionChanged(boolean isConnected, boolean isAuthorized) {
            // Both booleans are sent as 1 or 0, and the handler reads them back by comparing with
            // 1.
            postEvent(EventHandler.EVENT_CONNECTOR_CONNECTION, null, isConnected ? 1 : 0, isAuthorized ? 1 : 0, 0);
        }
    };

    private TimeOutHelper timeOut;

    private TimeOutHelper.TimeOutHelperListener timeOutListener = new TimeOutHelper.TimeOutHelperListener() {

        @Override
        public void onModeResult(int mode, boolean success) {
            // The mode goes in arg1 and the boxed success flag in obj.
            postEvent(EventHandler.EVENT_PERFORMER_MODE_RESULT, success, mode, -1, 0);
        }

        @Override
        public void onTimeOut(boolean timeOut) {
            // Handling this event also calls cancelOperation, which disconnects the band.
            postEvent(EventHandler.EVENT_PERFORMER_TIMEOUT, timeOut, -1, -1, 0);
        }
    };

    private SyncDataHelper syncHelper;

    private SyncDataHelper.SyncCallback syncCallback = new SyncDataHelper.SyncCallback() {

        @Override
        public void onTodayTotalData(TodayTotalData data) {
            postEvent(EventHandler.EVENT_PERFORMER_TODAY_TOTAL, data, -1, -1, 0);
        }

        @Override
        public void onSyncRawData(List<SyncRawData> data) {
            // Not posted: listeners get raw data on whatever thread the sync helper calls back on.
            notifySyncRawData(data);
        }

        @Override
        public void onSyncEnableChanged(boolean enable) {
            postEvent(EventHandler.EVENT_PERFORMER_SYNC_ENABLE, enable, -1, -1, 0);
        }

        @Override
        public void onSyncCancelled(boolean cancelled) {
            postEvent(EventHandler.EVENT_PERFORMER_SYNC_CANCELLED, cancelled, -1, -1, 0);
        }
    };

    WristbandCommander commander;

    /**
     * obtainMessage fills in what, arg1, arg2 and obj. Every call here passes a delay of 0, so
     * events run on the main looper in the order they were posted.
     */
    private void postEvent(int event, Object obj, int arg1, int arg2, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(event, arg1, arg2, obj), delayMillis);
    }

    /**
     * The commander comes first because BandConnector registers itself as one of its interceptors.
     * The timeout and sync helpers take this performer as their device.
     */
    public BandPerformer(Context context) {
        super(context);

        commander = new WristbandCommander(context, commandListener);
        handler = new EventHandler(Looper.getMainLooper(), this);

        connector = new BandConnector(commander);
        connector.setListener(connectorListener);

        timeOut = new TimeOutHelper(this);
        timeOut.setListener(timeOutListener);

        syncHelper = new SyncDataHelper(this, syncCallback);
    }

    BandConnector getConnector() {
        return connector;
    }

    /**
     * True only while the commander is connected and BandConnector's setup has reached its last
     * step.
     */
    public boolean isReady() {
        return connector.isReady();
    }

    @Override
    public void connect(String address) {
        // BandConnector ignores a call made while an earlier setup is still running.
        connector.connect(address);
    }

    public void cancelOperation() {
        // Only drops the link through the commander; BandConnector's step is not reset here.
        connector.cancelOperation();
    }

    // The mode command is only sent while connected, but the timeout and the event are always issued.
    public boolean changeMode(int mode) {
        if (isReady()) {
            // Modes 0 to 3 send the first to fourth mode command; any other value matches no case.
            switch (mode) {
                case 0:
                    commander.startFirstMode();
                    break;
                case 1:
                    commander.startSecondMode();
                    break;
                case 2:
                    commander.startThirdMode();
                    break;
                case 3:
                    commander.startFourthMode();
                    break;
            }
        }
        timeOut.start(mode);
        postEvent(EventHandler.EVENT_PERFORMER_MODE_REQUESTED, null, mode, -1, 0);
        // Returns true on every path, so the result does not say whether a command went out.
        return true;
    }

    /**
     * Static, with only a weak reference to the performer, so messages still in the queue do not
     * keep it alive.
     */
    private static class EventHandler extends Handler {

        /**
         * The codes 0 to 18 are each used once. They only have to differ from one another, because
         * only this handler posts and reads them.
         */
        private static final int EVENT_CONNECTOR_STATUS = 2;
        private static final int EVENT_CONNECTOR_CONFIG = 0;
        private static final int EVENT_CONNECTOR_CONNECTION = 1;
        private static final int EVENT_PERFORMER_RESET = 10;
        private static final int EVENT_PERFORMER_HEART_RATE = 9;
        private static final int EVENT_PERFORMER_STATISTICS = 14;
        private static final int EVENT_PERFORMER_FLAG = 4;
        private static final int EVENT_PERFORMER_CONFIG = 8;
        private static final int EVENT_PERFORMER_VERSION = 7;
        private static final int EVENT_PERFORMER_NOTIFICATION_CONFIG = 6;
        private static final int EVENT_PERFORMER_ALARMS = 5;
        private static final int EVENT_PERFORMER_SWITCH = 3;
        private static final int EVENT_PERFORMER_ACK = 15;
        private static final int EVENT_PERFORMER_MODE_REQUESTED = 13;
        private static final int EVENT_PERFORMER_TIMEOUT = 11;
        private static final int EVENT_PERFORMER_MODE_RESULT = 12;
        private static final int EVENT_PERFORMER_SYNC_ENABLE = 16;
        private static final int EVENT_PERFORMER_SYNC_CANCELLED = 17;
        private static final int EVENT_PERFORMER_TODAY_TOTAL = 18;

        private WeakReference<BandPerformer> outer;

        public EventHandler(Looper looper, BandPerformer band) {
            super(looper);
            outer = new WeakReference<>(band);
        }

        @Override
        public void handleMessage(Message msg) {
            BandPerformer outer = this.outer.get();
            // Once the performer is collected, any messages still queued are dropped.
            if (outer == null) return;
            switch (msg.what) {
                case EVENT_CONNECTOR_STATUS:
                    outer.notifyStatusChanged(msg.arg1);
                    break;
                case EVENT_CONNECTOR_CONFIG:
                    WristbandConfig config = (WristbandConfig) msg.obj;
                    // The sync helper gets the band's version before listeners hear about the
                    // config.
                    outer.syncHelper.setVersion(config.getWristbandVersion());
                    outer.notifyConfigLoaded(config);
                    break;
                case EVENT_CONNECTOR_CONNECTION:
                    outer.notifyConnectionChanged(msg.arg1 == 1, msg.arg2 == 1);
                    break;
                case EVENT_PERFORMER_RESET:
                    outer.notifyReset();
                    outer.commander.requestConfig();
                    break;
                case EVENT_PERFORMER_HEART_RATE:
                    outer.notifyHeartRateData(msg.arg1, msg.arg2);
                    break;
                case EVENT_PERFORMER_STATISTICS:
                    int[] data = (int[]) msg.obj;
                    if (data != null && data.length == 5) {
                        outer.notifyStatisticsData(data[0], data[1], data[2], data[3], data[4]);
                    }
                    break;
                case EVENT_PERFORMER_FLAG:
                    // obj holds the boolean that postEvent autoboxed; the cast unboxes it.
                    outer.notifyFlagChanged((Boolean) msg.obj, msg.arg1);
                    break;
                case EVENT_PERFORMER_CONFIG:
                    outer.notifyConfigReceived((WristbandConfig) msg.obj);
                    break;
                case EVENT_PERFORMER_VERSION:
                    outer.notifyVersionReceived((WristbandVersion) msg.obj);
                    break;
                case EVENT_PERFORMER_NOTIFICATION_CONFIG:
                    outer.notifyNotificationConfigReceived((NotificationConfig) msg.obj);
                    break;
                case EVENT_PERFORMER_ALARMS:
                    outer.notifyAlarmsReceived((List<WristbandAlarm>) msg.obj);
                    break;
                case EVENT_PERFORMER_SWITCH:
                    outer.notifySwitchChanged((Boolean) msg.obj, msg.arg1);
                    break;
                case EVENT_PERFORMER_TIMEOUT:
                    outer.notifyTimeOut((Boolean) msg.obj);
                    // Listeners hear about the timeout first, and then the link is dropped.
                    outer.cancelOperation();
                    break;
                case EVENT_PERFORMER_ACK:
                    outer.notifyAck();
                    break;
                case EVENT_PERFORMER_MODE_REQUESTED:
                    outer.notifyModeRequested(msg.arg1);
                    break;
                case EVENT_PERFORMER_MODE_RESULT:
                    outer.notifyModeResult(msg.arg1, (Boolean) msg.obj);
                    break;
                case EVENT_PERFORMER_SYNC_CANCELLED:
                    outer.notifySyncCancelled((Boolean) msg.obj);
                    break;
                case EVENT_PERFORMER_SYNC_ENABLE:
                    outer.notifySyncEnableChanged((Boolean) msg.obj);
                    break;
                case EVENT_PERFORMER_TODAY_TOTAL:
                    outer.notifyTodayTotalData((TodayTotalData) msg.obj);
                    break;
            }
        }
    }

}
