package com.rennotec.goldeasy.ProductList;

import android.content.Context;

import com.rennotec.goldeasy.utils.MySharedPf;
import com.yc.peddemo.sdk.BLEServiceOperate;
import com.yc.peddemo.sdk.DataListener;
import com.yc.peddemo.sdk.ServiceStatusCallback;
import com.yc.peddemo.sdk.UTESQLOperate;
import com.yc.peddemo.sdk.WriteCommandToBLE;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepOneHourInfo;

import java.util.HashMap;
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
    public void sync(HardSdk sdk) {
        command.syncAllData();
    }

    @Override
    public Map<Integer, Integer> queryOneHourStep(String date) {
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
        sdk.onRealDataFloat(MySharedPf.getInstance(context).getInt("target", 10000), distanceKm, steps);
    }

    @Override
    public void onRateChange(int rate, int status) {
        sdk.onRealDataValue(rate, status);
    }

    @Override
    public void onSyncFinished() {
        sdk.onSyncFinished();
    }

    @Override
    public void onStatusChanged(int status) {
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
