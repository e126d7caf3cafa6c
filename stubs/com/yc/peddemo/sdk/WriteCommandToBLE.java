/*
 * Stand-in for part of the UTE bracelet SDK (not served by any registry): the commands the app
 * sends to the linked bracelet (standin.Bracelet). Answers arrive on the SDK's DataListener and as
 * broadcasts (GlobalVariable), on the main thread.
 */
package com.yc.peddemo.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.yc.peddemo.utils.GlobalVariable;

import java.util.Map;
import java.util.TreeMap;
import java.util.HashMap;

import standin.Bracelet;

public class WriteCommandToBLE {
    /** One heart-rate reading a second during a test. */
    static final long RATE_INTERVAL = 1000;
    private static final String[] WEATHER = {"todayWeather", "todayCurrentTmp", "todayTmpMax", "todayTmpMin",
            "todayPM25", "todayAqi", "tommorrowWeather", "tommorrowTmpMax", "tommorrowTmpMin"};

    private static WriteCommandToBLE instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean rateTesting;
    private int lastRate;

    private WriteCommandToBLE(Context context) {
        this.context = context;
    }

    public static synchronized WriteCommandToBLE getInstance(Context context) {
        if (instance == null) {
            instance = new WriteCommandToBLE(context.getApplicationContext());
        }
        return instance;
    }

    private Bracelet bracelet() {
        BluetoothLeService service = BLEServiceOperate.getInstance(context).bleService;
        return service == null ? null : service.getBracelet();
    }

    private DataListener listener() {
        return BLEServiceOperate.getInstance(context).dataListener;
    }

    /**
     * The bracelet hands over its history; it lands in the SDK's store (UTESQLOperate), then the
     * DataListener hears that the sync has finished.
     */
    public void syncAllData() {
        final Bracelet bracelet = bracelet();
        if (bracelet == null) return;
        UTESQLOperate store = new UTESQLOperate(context);
        for (Map.Entry<String, int[]> day : bracelet.getSteps().entrySet()) {
            int total = 0;
            for (int hour = 0; hour < 24; hour++) {
                int count = day.getValue()[hour];
                if (count > 0) store.insertOneHourStep(hour * 60, count, day.getKey());
                total += count;
            }
            store.insertStepTotal(day.getKey(), total, bracelet.distanceKm(total), 0, bracelet.calories(total));
        }
        for (Map.Entry<String, TreeMap<Integer, Integer>> night : bracelet.getSleep().entrySet()) {
            for (Map.Entry<Integer, Integer> point : night.getValue().entrySet()) {
                store.insertSleep(point.getKey(), point.getValue(), night.getKey());
            }
            store.insertSleepTotal(night.getKey());
        }
        for (Map.Entry<String, TreeMap<Integer, Integer>> day : bracelet.getRates().entrySet()) {
            for (Map.Entry<Integer, Integer> reading : day.getValue().entrySet()) {
                store.insertRate(day.getKey(), reading.getKey(), reading.getValue());
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                DataListener listener = listener();
                if (listener != null) listener.onSyncFinished();
            }
        });
    }

    public void readBattery() {
        Bracelet bracelet = bracelet();
        if (bracelet == null) return;
        Intent intent = new Intent(GlobalVariable.READ_BATTERY_ACTION);
        intent.putExtra("get_ble_battery", bracelet.getBattery());
        context.sendBroadcast(intent);
    }

    public void readVersion() {
        Bracelet bracelet = bracelet();
        if (bracelet == null) return;
        Intent intent = new Intent(GlobalVariable.READ_BLE_VERSION_ACTION);
        intent.putExtra("get_ble_version", bracelet.getVersion());
        context.sendBroadcast(intent);
    }

    /** Live steps: now, and each time the wearer walks while it is on. */
    public void openRealTimeStep(boolean on) {
        final Bracelet bracelet = bracelet();
        if (bracelet == null) return;
        bracelet.setStepListener(on ? new Bracelet.StepListener() {
            @Override
            public void onSteps(final int steps, final float distanceKm, final int calories) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DataListener listener = listener();
                        if (listener != null) listener.onStepChange(steps, distanceKm, calories);
                    }
                });
            }
        } : null);
    }

    public void setRemind(int type, boolean on) {
        Bracelet bracelet = bracelet();
        if (bracelet != null) bracelet.setRemind(type, on);
    }

    public void pushNotice(String type, String content) {
        Bracelet bracelet = bracelet();
        if (bracelet != null) bracelet.showNotice(type, content);
    }

    public void setHeightWeightScreen(int heightCm, int weightKg, int screenSeconds) {
        Bracelet bracelet = bracelet();
        if (bracelet != null) bracelet.setBody(heightCm, weightKg, screenSeconds);
    }

    public void setAlarm(int index, byte weekBits, int hour, int minute, boolean on, String type, String tip) {
        Bracelet bracelet = bracelet();
        if (bracelet != null) bracelet.setAlarm(index, new Bracelet.Alarm(weekBits, hour, minute, on, type, tip));
    }

    public void resetBracelet() {
        Bracelet bracelet = bracelet();
        if (bracelet != null) bracelet.reset();
    }

    /** Pushes the weather stored in the SDK's settings (GetWeather's nine values) to the bracelet. */
    public void syncWeatherToBLE() {
        Bracelet bracelet = bracelet();
        if (bracelet == null) return;
        Map<String, String> weather = new HashMap<>();
        SharedPreferences settings = context.getSharedPreferences(GlobalVariable.SETTINGS, Context.MODE_PRIVATE);
        for (String key : WEATHER) weather.put(key, settings.getString(key, null));
        bracelet.setWeather(weather);
    }

    /** The bracelet measures once a second until stopRateTest. */
    public void startRateTest() {
        final Bracelet bracelet = bracelet();
        if (bracelet == null || rateTesting) return;
        rateTesting = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!rateTesting || bracelet != bracelet()) return;
                lastRate = bracelet.measureHeartRate();
                DataListener listener = listener();
                if (listener != null) listener.onRateChange(lastRate, 0);
                handler.postDelayed(this, RATE_INTERVAL);
            }
        }, RATE_INTERVAL);
    }

    /** Ends the test; the last reading is reported with status 1. */
    public void stopRateTest() {
        if (!rateTesting) return;
        rateTesting = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                DataListener listener = listener();
                if (listener != null) listener.onRateChange(lastRate, 1);
            }
        });
    }
}
