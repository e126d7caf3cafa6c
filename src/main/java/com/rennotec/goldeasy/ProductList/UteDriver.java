/*
 * Drives a bracelet through the UTE SDK. HardSdk's commands go out through WriteCommandToBLE. Link
 * states, live steps, heart rate and the end of a history sync come back through the SDK's
 * callbacks and are handed to HardSdk. init must succeed before any other call, since it sets the
 * service, command and context fields these use. When a sync ends, the last seven days are copied
 * from the SDK's store into the app's database before HardSdk is told.
 */
package com.rennotec.goldeasy.ProductList;

import android.content.Context;

import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.entity.HeartRateModel;
import com.rennotec.goldeasy.entity.SleepModel;
import com.rennotec.goldeasy.entity.StepInfos;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.yc.peddemo.sdk.BLEServiceOperate;
import com.yc.peddemo.sdk.DataListener;
import com.yc.peddemo.sdk.ServiceStatusCallback;
import com.yc.peddemo.sdk.UTESQLOperate;
import com.yc.peddemo.sdk.WriteCommandToBLE;
import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.info.StepOneHourInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * HardSdk's back end for "YCY" bracelets (M6, MH08, MH30): the UTE SDK.
 */
class UteDriver implements HardSdk.Driver, ServiceStatusCallback, DataListener {
    private final HardSdk sdk;
    private BLEServiceOperate operate;
    private WriteCommandToBLE command;
    private Context context;

    UteDriver(HardSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public boolean init(Context context) {
        // A service that is not ready yet makes init return false with no listener set; HardSdk
        // then drops this driver and reports result 21.
        operate = BLEServiceOperate.getInstance(context);
        if (!operate.isServiceReady()) {
            return false;
        }
        operate.setServiceStatusCallback(this);
        operate.setDataListener(this);
        command = WriteCommandToBLE.getInstance(context);
        this.context = context;
        return true;
    }

    @Override
    public void connect(String mac) {
        operate.connect(mac);
    }

    @Override
    public void disconnect() {
        operate.disconnect();
    }

    @Override
    public void openFuncRemind(int type, boolean on) {
        command.setRemind(type, on);
    }

    @Override
    public void setHeightAndWeight(int heightCm, int weightKg, int screenSeconds) {
        command.setHeightWeightScreen(heightCm, weightKg, screenSeconds);
    }

    @Override
    public void setAlarm(int index, byte weekBits, int hour, int minute, boolean on, String type, String tip) {
        command.setAlarm(index, weekBits, hour, minute, on, type, tip);
    }

    @Override
    public void resetBracelet() {
        command.resetBracelet();
    }

    @Override
    public void startRateTest() {
        command.startRateTest();
    }

    @Override
    public void stopRateTest() {
        command.stopRateTest();
    }

    @Override
    public void noticeRealTimeData() {
        command.openRealTimeStep(true);
    }

    @Override
    public void pushNotice(String type, String content) {
        command.pushNotice(type, content);
    }

    /**
     * Overrides the default that ends at once; the end comes through the SDK's onSyncFinished
     * callback below.
     */
    @Override
    public void sync(HardSdk sdk) {
        command.syncAllData();
    }

    @Override
    public Map<Integer, Integer> queryOneHourStep(String date) {
        // Never null: a day with no stored hours gives an empty map.
        Map<Integer, Integer> steps = new HashMap<>();
        for (Object hour : new UTESQLOperate(context).getOneHourStepList(date)) {
            steps.put(((StepOneHourInfo) hour).getTime(), ((StepOneHourInfo) hour).getStep());
        }
        return steps;
    }

    @Override
    public SleepTimeInfo querySleep(String date) {
        return new UTESQLOperate(context).getSleepTimeInfo(date);
    }

    @Override
    public void onStepChange(int steps, float distanceKm, int calories) {
        // The step goal comes from the preference "target", 10000 when unset.
        sdk.onRealDataFloat(MySharedPf.getInstance(context).getInt("target", 10000), distanceKm, steps, calories);
    }

    @Override
    public void onRateChange(int rate, int status) {
        // Rate and status go on unchanged; HardSdk's callers read status 1 as the test having
        // ended.
        sdk.onRealDataValue(rate, status);
    }

    /** Copies the week the bracelet keeps from the SDK's store into the app's, for the user. */
    @Override
    public void onSyncFinished() {
        UTESQLOperate store = new UTESQLOperate(context);
        SqlHelper db = SqlHelper.getInstance();
        String account = MyApplication.userAccount;
        Calendar day = Calendar.getInstance();
        // i = 0 is today and each pass steps one day back, so i = 6 is six days ago; Calendar
        // carries the step across month and year ends.
        for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, -1)) {
            // Locale.US keeps ASCII digits; the dashed date keys the app's records, and the plain
            // yyyyMMdd form keys the SDK's store.
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
            String key = date.replace("-", "");
            StepInfo steps = store.getStepInfo(key);
            if (steps != null) {
                db.saveStepInfos(account, new StepInfos(date, steps.getStep(), steps.getCalories(),
                        steps.getDistance(), queryOneHourStep(key)));
            }
            SleepTimeInfo night = store.getSleepTimeInfo(key);
            // Nights without a state array are skipped, as HardSdk.deliverSleep does.
            if (night != null && night.getSleepStatueArray() != null) {
                db.saveSleepModel(account, new SleepModel(date, night.getSleepTotalTime(), night.getDeepTime(),
                        night.getLightTime(), night.getDurationTimeArray(), night.getSleepStatueArray(),
                        night.getTimePointArray()));
            }
            for (Object reading : store.getRateList(key)) {
                RateOneDayInfo rate = (RateOneDayInfo) reading;
                db.saveHeartRate(account, new HeartRateModel(date, rate.getTime(), rate.getRate()));
            }
        }
        // today's count goes to the screens as the live one does
        StepInfo today = store.getStepInfo(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        // Today's stored total reaches the screens as if it were a live reading, goal included.
        if (today != null) {
            onStepChange(today.getStep(), today.getDistance(), today.getCalories());
        }
        // Called last, so the finish events are posted only once every record is saved.
        sdk.onSyncFinished();
    }

    @Override
    public void onStatusChanged(int status) {
        // Only 20, 19 and 21 are acted on; the battery is read right after the link is reported.
        if (status == 20) {
            sdk.onLinked();
            command.readBattery();
        } else if (status == 19) {
            sdk.onUnlinked();
        } else if (status == 21) {
            sdk.onLinkFailed();
        }
    }
}
