package com.rennotec.goldeasy.ProductList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rennotec.goldeasy.Jinterface.IHardSdkCallback;
import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.eventbus.StepChangeNotify;
import com.rennotec.goldeasy.eventbus.SyncStatus;
import com.rennotec.goldeasy.eventbus.UpdateSleep;
import com.rennotec.goldeasy.eventbus.UpdateUI;
import com.rennotec.goldeasy.utils.TimeUtil;
import com.yc.pedometer.info.SleepTimeInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's single facade to the bracelet. Screens register as callbacks and every callback is
 * delivered on the main thread. It drives one back end per factory ("YCY": the UTE SDK, "HCH":
 * hex frames) and keeps MyApplication's link state in step.
 */
public class HardSdk {

    /** A bracelet SDK as HardSdk drives it; what a protocol lacks does nothing. */
    interface Driver {
        /**
         * False when the SDK is not ready yet; HardSdk then drops this driver.
         */
        boolean init(Context context);

        void connect(String mac);

        void disconnect();

        /**
         * From here on every operation defaults to doing nothing, for protocols that lack it.
         */
        default void writeCommand(String hexFrame) {
        }

        default void openFuncRemind(int type, boolean on) {
        }

        default void setHeightAndWeight(int heightCm, int weightKg, int screenSeconds) {
        }

        default void setAlarm(int index, byte weekBits, int hour, int minute, boolean on, String type, String tip) {
        }

        default void resetBracelet() {
        }

        default void startRateTest() {
        }

        default void stopRateTest() {
        }

        default void noticeRealTimeData() {
        }

        default void pushNotice(String type, String content) {
        }

        /** Fetches the bracelet's history; HardSdk.onSyncFinished follows. */
        default void sync(HardSdk sdk) {
            // With no history to fetch, the finish follows at once on the caller's thread;
            // onSyncFinished moves it to the main thread.
            sdk.onSyncFinished();
        }

        /** Steps by the hour's first minute of the day, for a yyyyMMdd date; null when unknown. */
        default Map<Integer, Integer> queryOneHourStep(String date) {
            return null;
        }

        /** The night that ends on a yyyyMMdd date; null when there is none. */
        default SleepTimeInfo querySleep(String date) {
            return null;
        }
    }

    private static HardSdk instance;

    /**
     * Copy-on-write, so a screen may remove itself from inside a callback while the list is being
     * iterated.
     */
    private final List<IHardSdkCallback> callbacks = new CopyOnWriteArrayList<>();
    private Driver driver;
    private String deviceName;
    private String deviceAddress;
    /** disconnect() was asked for, so the coming 19 is no drop. */
    private boolean leaving;

    public static synchronized HardSdk getInstance() {
        if (instance == null) {
            instance = new HardSdk();
        }
        return instance;
    }

    public void addHardSdkCallback(IHardSdkCallback callback) {
        // Null and a callback already present are ignored, so each screen is called once per
        // event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Adds, never replaces: the home and settings tabs both listen at once.
     */
    public void setHardSdkCallback(IHardSdkCallback callback) {
        addHardSdkCallback(callback);
    }

    public void removeHardSdkCallback(IHardSdkCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Picks the back end of the factory for this bracelet. False (with result 21) when the factory
     * is unknown or its SDK is not ready yet.
     */
    public boolean initDevice(String factory, String name, String mac, Context context) {
        if (driver != null) {
            // The previous back end is disconnected before it is replaced.
            driver.disconnect();
        }
        driver = "YCY".equals(factory) ? new UteDriver(this)
                : "HCH".equals(factory) ? new HchDriver(this) : null;
        // The application context, so the driver never holds on to an Activity.
        if (driver == null || !driver.init(context.getApplicationContext())) {
            // After a failed init there is no driver, so every linked() check fails until the next
            // successful initDevice.
            driver = null;
            onResult(21, false, null);
            return false;
        }
        // Kept only on success; onLinked copies them into MyApplication.
        deviceName = name;
        deviceAddress = mac;
        return true;
    }

    public void connect(String mac) {
        if (driver != null) {
            driver.connect(mac);
        }
    }

    public void disconnect() {
        // Set before the driver call, so a 19 reported at once is still read as asked for.
        leaving = true;
        if (driver != null) {
            driver.disconnect();
        }
    }

    /** An HCH hex frame; replies come back as results 91 and 92. */
    public void writeCommand(String hexFrame) {
        // Like every command below, it is dropped without a result unless a driver exists and
        // MyApplication has the link up.
        if (linked()) {
            driver.writeCommand(hexFrame);
        }
    }

    /** Call or app reminders on the bracelet: 0 QQ, 1 WeChat, 2 call, 6 Facebook, 8 WhatsApp. */
    public void openFuncRemind(int type, boolean on) {
        if (linked()) {
            driver.openFuncRemind(type, on);
        }
    }

    public void setHeightAndWeight(int heightCm, int weightKg, int screenSeconds) {
        if (linked()) {
            driver.setHeightAndWeight(heightCm, weightKg, screenSeconds);
        }
    }

    /** Alarm number flag; weekMask bit0 = Sunday ... bit6 = Saturday. */
    public void setAlarmClock(int flag, byte weekMask, int hour, int minute, boolean isOpen, String type, String tip) {
        if (linked()) {
            driver.setAlarm(flag, weekMask, hour, minute, isOpen, type, tip);
        }
    }

    public void resetBracelet() {
        if (linked()) {
            driver.resetBracelet();
        }
    }

    /** Readings come back through onRealDataValue(bpm, status); status 1 = the test has ended. */
    public void startRateTest() {
        if (linked()) {
            driver.startRateTest();
        }
    }

    public void stopRateTest() {
        if (linked()) {
            driver.stopRateTest();
        }
    }

    /**
     * Live steps come back through onRealDataFloat(step goal, distance km, steps, false), after
     * their kcal as StepChangeNotify.CaroChanged, and last night's sleep through onRealDataArrays.
     */
    public void noticeRealTimeData() {
        if (linked()) {
            driver.noticeRealTimeData();
            // The sleep comes from the SDK's store right away, not from the bracelet.
            deliverSleep();
        }
    }

    /** Steps by the hour's first minute of the day, for a yyyy-MM-dd date; null when unknown. */
    public Map<Integer, Integer> queryOneHourStep(String date) {
        // Drops the dashes for the driver's yyyyMMdd form; null without a driver. The date must
        // not be null.
        return driver == null ? null : driver.queryOneHourStep(date.replace("-", ""));
    }

    /**
     * Fetches the bracelet's history: SyncStatus(true) now, then SyncStatus(false), UpdateSleep and
     * UpdateUI once it is stored. MyApplication.syncing is true only meanwhile.
     */
    public void syncData() {
        // When not linked no SyncStatus is posted at all, so no SyncStatus(false) follows either.
        if (!linked()) {
            MyApplication.syncing = false;
            return;
        }
        // Set before the post, so listeners of SyncStatus(true) already see it.
        MyApplication.syncing = true;
        EventBus.getDefault().post(new SyncStatus(true));
        driver.sync(this);
    }

    void onSyncFinished() {
        // Drivers call this from their SDK's threads.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                MyApplication.syncing = false;
                EventBus.getDefault().post(new SyncStatus(false));
                EventBus.getDefault().post(new UpdateSleep());
                EventBus.getDefault().post(new UpdateUI());
                deliverSleep();
            }
        });
    }

    /** Last night: total, light and deep minutes, then the runs' states, end times and lengths. */
    private void deliverSleep() {
        // Sleep is stored under the date the night ends, so today's date gives last night.
        final SleepTimeInfo sleep = driver == null ? null : driver.querySleep(TimeUtil.nowDate().replace("-", ""));
        // A night without state runs is not reported.
        if (sleep == null || sleep.getSleepStatueArray() == null) {
            return;
        }
        for (IHardSdkCallback callback : callbacks) {
            callback.onRealDataArrays(sleep.getSleepTotalTime(), sleep.getLightTime(), sleep.getDeepTime(),
                    sleep.getSleepStatueArray(), sleep.getTimePointArray(), sleep.getDurationTimeArray());
        }
    }

    /** A phone notification shown on the bracelet; type "WeChat", "qq", "facebook", "whatapp" or "msg". */
    public void pushNotice(String type, String content) {
        if (linked()) {
            driver.pushNotice(type, content);
        }
    }

    private boolean linked() {
        // A driver alone is no link; MyApplication.connected must be set by onLinked as well.
        return driver != null && MyApplication.connected;
    }

    void onLinked() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // State is set before the results, so screens reading MyApplication in
                // onResultReceived see the link. 20 goes out before 199.
                MyApplication.connected = true;
                leaving = false;
                MyApplication.linkedDeviceName = deviceName;
                MyApplication.lastLinkedAddress = deviceAddress;
                dispatchResult(20, true, null);
                dispatchResult(199, true, null);
            }
        });
    }

    /** Result 19 carries whether the link dropped (true) rather than disconnect() ending it. */
    void onUnlinked() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Read and reset together, so only the first unlink after disconnect() counts as
                // asked for.
                boolean dropped = !leaving;
                leaving = false;
                // State is cleared before the 19, so listeners already see the bracelet unlinked.
                unlinked();
                dispatchResult(19, false, dropped);
            }
        });
    }

    void onLinkFailed() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                unlinked();
                dispatchResult(21, false, null);
            }
        });
    }

    private void unlinked() {
        MyApplication.connected = false;
        MyApplication.syncing = false;
        // "unlink" rather than null, so readers compare against this string.
        MyApplication.linkedDeviceName = "unlink";
        MyApplication.lastLinkedAddress = "unlink";
    }

    /** Delivers a result to every screen on the main thread. */
    void onResult(final int flag, final boolean value, final Object result) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dispatchResult(flag, value, result);
            }
        });
    }

    void onRealDataValue(final int value, final int status) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (IHardSdkCallback callback : callbacks) {
                    callback.onRealDataValue(value, status);
                }
            }
        });
    }

    /**
     * Calories go out as an EventBus event first; the screens get the rest, always with false as
     * the last argument.
     */
    void onRealDataFloat(final int goal, final float distanceKm, final int steps, final int calories) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new StepChangeNotify.CaroChanged(calories));
                for (IHardSdkCallback callback : callbacks) {
                    callback.onRealDataFloat(goal, distanceKm, steps, false);
                }
            }
        });
    }

    private void dispatchResult(int flag, boolean value, Object result) {
        for (IHardSdkCallback callback : callbacks) {
            callback.onResultReceived(flag, value, result);
        }
    }

    private void runOnMain(Runnable task) {
        // On the main thread the task runs inline and keeps its order with the caller; from
        // elsewhere it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    // Firmware update from the settings tab ("YCY" bracelets, UTE SDK): 32 a newer firmware, 109 already
    // newest, 200 server busy; then 100 started, 103 progress, 102 finished or 101 download failed.
    private UteUpdate update;

    /**
     * Created on first use, so UteUpdate's receiver is registered once and only when a firmware
     * action is first used.
     */
    private UteUpdate update() {
        if (update == null) {
            update = new UteUpdate(this, MyApplication.getAppContext());
        }
        return update;
    }

    /** Asks the firmware-update server about the linked bracelet's model. */
    public void queryDeviceVersion() {
        // Only UTE bracelets, and only while linked; otherwise nothing happens and no result comes
        // back.
        if (linked() && driver instanceof UteDriver) {
            update().query(deviceName);
        }
    }

    /** True when the server's firmware (of the last query) is newer than this bracelet version. */
    public boolean isVersionAvailable(String bleVersion) {
        // Not gated by the link; it creates the updater if none exists yet.
        return update().isVersionAvailable(bleVersion);
    }

    /** Downloads the newer firmware and sends it to the bracelet. */
    public void startUpdateBLE() {
        if (linked() && driver instanceof UteDriver) {
            update().start();
        }
    }

    public void cancelUpdateBle() {
        // Without an earlier firmware action there is nothing to cancel, and none is created.
        if (update != null) {
            update.cancel();
        }
    }
}
