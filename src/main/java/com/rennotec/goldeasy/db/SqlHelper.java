/*
 * Stores steps, sleep, heart-rate readings and runs in one SQLite database, one table each, with a
 * save and query method pair per kind. Lists and maps inside a record are flattened into
 * comma-joined text columns on save and parsed back on query, so the save and query code of a
 * table must agree on the format. Each query closes its cursor and returns rows in ascending date
 * order, except runs, which come newest first.
 */
package com.rennotec.goldeasy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.entity.HeartRateModel;
import com.rennotec.goldeasy.entity.LatLng;
import com.rennotec.goldeasy.entity.SleepModel;
import com.rennotec.goldeasy.entity.StepInfos;
import com.rennotec.goldeasy.entity.TrackInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The app's own store. Every row belongs to an account (MyApplication.userAccount) and a day
 * "yyyy-MM-dd", so ranges and months are plain string comparisons. Saving a day, night or reading
 * again replaces it.
 */
public class SqlHelper extends SQLiteOpenHelper {
    private static SqlHelper instance;

    private SqlHelper(Context context) {
        super(context, "goldeasy.db", null, 1);
    }

    /**
     * Lazily creates the single instance on the application context; synchronized so two threads
     * cannot create two helpers.
     */
    public static synchronized SqlHelper getInstance() {
        if (instance == null) {
            instance = new SqlHelper(MyApplication.getAppContext());
        }
        return instance;
    }

    /**
     * The primary keys on account and date make CONFLICT_REPLACE overwrite a day's step or sleep
     * row instead of adding a second; track_info has no key, so every saved run is a new row.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // hours: "minute:steps" pairs joined by ","
        db.execSQL("create table step_info(account text, date text, step integer, calories integer,"
                + " distance real, hours text, primary key(account, date))");
        // durations, statues, time_points: the night's arrays joined by ","
        db.execSQL("create table sleep_info(account text, date text, total_time integer, deep_time integer,"
                + " light_time integer, durations text, statues text, time_points text, primary key(account, date))");
        // The key includes the minute, so there is one reading per minute and day; saving the same
        // minute again replaces it.
        db.execSQL("create table heart_rate(account text, date text, time integer, rate integer,"
                + " primary key(account, date, time))");
        // points: "latitude longitude" pairs joined by ","
        db.execSQL("create table track_info(account text, time text, duration integer, speed real, step integer,"
                + " type integer, distance real, points text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Hours are written as "minute:steps" pairs in the map's iteration order, e.g. {540=120,
     * 600=85} gives "540:120,600:85"; a null map stores an empty string.
     */
    public void saveStepInfos(String account, StepInfos info) {
        StringBuilder hours = new StringBuilder();
        if (info.stepOneHourInfo != null) {
            for (Map.Entry<Integer, Integer> entry : info.stepOneHourInfo.entrySet()) {
                hours.append(hours.length() > 0 ? "," : "").append(entry.getKey()).append(":").append(entry.getValue());
            }
        }
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("date", info.date);
        values.put("step", info.step);
        values.put("calories", info.calories);
        values.put("distance", info.distance);
        values.put("hours", hours.toString());
        getWritableDatabase().insertWithOnConflict("step_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public StepInfos queryDayStepInfos(String account, String date) {
        // A range from the day to itself matches only that day; null when nothing is stored.
        List<StepInfos> list = queryStepInfosBetween(account, date, date);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<StepInfos> queryStepInfosBetween(String account, String from, String to) {
        return querySteps("account=? and date between ? and ?", account, from, to);
    }

    /** month: "yyyy-MM" */
    public List<StepInfos> queryMonthStepInfos(String account, String month) {
        // Dates are "yyyy-MM-dd", so the pattern month + "-%" matches every day of that month.
        return querySteps("account=? and date like ?", account, month + "-%");
    }

    private List<StepInfos> querySteps(String where, String... args) {
        List<StepInfos> list = new ArrayList<>();
        // Ordered by the date text, which for "yyyy-MM-dd" is calendar order.
        Cursor c = getReadableDatabase().query("step_info", null, where, args, null, null, "date");
        while (c.moveToNext()) {
            // A TreeMap returns the hours sorted by minute, whatever order they were saved in.
            Map<Integer, Integer> hours = new TreeMap<>();
            // Splitting an empty string yields one empty part, which the length check skips, so a
            // day with no hours gets an empty map.
            for (String pair : c.getString(c.getColumnIndex("hours")).split(",")) {
                if (pair.length() > 0) {
                    hours.put(Integer.valueOf(pair.split(":")[0]), Integer.valueOf(pair.split(":")[1]));
                }
            }
            list.add(new StepInfos(c.getString(c.getColumnIndex("date")), c.getInt(c.getColumnIndex("step")),
                    c.getInt(c.getColumnIndex("calories")), c.getFloat(c.getColumnIndex("distance")), hours));
        }
        c.close();
        return list;
    }

    public void saveSleepModel(String account, SleepModel model) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("date", model.date);
        values.put("total_time", model.totalTime);
        values.put("deep_time", model.deepTime);
        values.put("light_time", model.lightTime);
        // A null array is stored as an empty string by join.
        values.put("durations", join(model.durationTimeArray));
        values.put("statues", join(model.sleepStatueArray));
        values.put("time_points", join(model.timePointArray));
        getWritableDatabase().insertWithOnConflict("sleep_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<SleepModel> querySleepModels(String account, String from, String to) {
        List<SleepModel> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("sleep_info", null, "account=? and date between ? and ?",
                new String[]{account, from, to}, null, null, "date");
        while (c.moveToNext()) {
            // split turns an empty column back into an empty array rather than parsing an empty
            // string.
            list.add(new SleepModel(c.getString(c.getColumnIndex("date")), c.getInt(c.getColumnIndex("total_time")),
                    c.getInt(c.getColumnIndex("deep_time")), c.getInt(c.getColumnIndex("light_time")),
                    split(c.getString(c.getColumnIndex("durations"))), split(c.getString(c.getColumnIndex("statues"))),
                    split(c.getString(c.getColumnIndex("time_points")))));
        }
        c.close();
        return list;
    }

    public void saveHeartRate(String account, HeartRateModel model) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("date", model.date);
        values.put("time", model.time);
        values.put("rate", model.rate);
        getWritableDatabase().insertWithOnConflict("heart_rate", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** In time order, so the last one is the latest reading. */
    public List<HeartRateModel> queryHeartRates(String account, String from, String to) {
        List<HeartRateModel> list = new ArrayList<>();
        // Ordered by date then minute, so across days the list runs from earliest to latest
        // reading.
        Cursor c = getReadableDatabase().query("heart_rate", null, "account=? and date between ? and ?",
                new String[]{account, from, to}, null, null, "date, time");
        while (c.moveToNext()) {
            list.add(new HeartRateModel(c.getString(c.getColumnIndex("date")), c.getInt(c.getColumnIndex("time")),
                    c.getInt(c.getColumnIndex("rate"))));
        }
        c.close();
        return list;
    }

    public void saveTrackInfo(String account, TrackInfo info) {
        StringBuilder points = new StringBuilder();
        // latLngList must not be null here. Each point becomes "latitude longitude", e.g. points
        // (1.5, 2.5) and (1.6, 2.7) give "1.5 2.5,1.6 2.7".
        for (LatLng point : info.latLngList) {
            points.append(points.length() > 0 ? "," : "").append(point.latitude).append(" ").append(point.longitude);
        }
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("time", info.time);
        values.put("duration", info.durationTime);
        values.put("speed", info.speed);
        values.put("step", info.step);
        values.put("type", info.type);
        values.put("distance", info.distance);
        values.put("points", points.toString());
        // A plain insert: saving the same run twice stores two rows.
        getWritableDatabase().insert("track_info", null, values);
    }

    /** Newest first. */
    public List<TrackInfo> queryTrackInfos(String account) {
        List<TrackInfo> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("track_info", null, "account=?", new String[]{account},
                null, null, "time desc, rowid desc");
        while (c.moveToNext()) {
            TrackInfo info = new TrackInfo();
            // Not read from the row; taken from the argument, which the where clause made equal.
            info.account = account;
            info.time = c.getString(c.getColumnIndex("time"));
            info.durationTime = c.getInt(c.getColumnIndex("duration"));
            info.speed = c.getFloat(c.getColumnIndex("speed"));
            info.step = c.getInt(c.getColumnIndex("step"));
            info.type = c.getInt(c.getColumnIndex("type"));
            info.distance = c.getFloat(c.getColumnIndex("distance"));
            info.latLngList = new ArrayList<>();
            // Same empty-string handling as the step hours, so a run saved without points gets an
            // empty list.
            for (String point : c.getString(c.getColumnIndex("points")).split(",")) {
                if (point.length() > 0) {
                    info.latLngList.add(new LatLng(Double.parseDouble(point.split(" ")[0]), Double.parseDouble(point.split(" ")[1])));
                }
            }
            list.add(info);
        }
        c.close();
        return list;
    }

    private static String join(int[] array) {
        StringBuilder text = new StringBuilder();
        // The null check in the loop condition makes a null array give an empty string.
        for (int i = 0; array != null && i < array.length; i++) {
            text.append(i > 0 ? "," : "").append(array[i]);
        }
        return text.toString();
    }

    private static int[] split(String text) {
        // Empty text gives an empty array; otherwise every part must be an integer for parseInt.
        String[] parts = text.length() > 0 ? text.split(",") : new String[0];
        int[] array = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            array[i] = Integer.parseInt(parts[i]);
        }
        return array;
    }
}
