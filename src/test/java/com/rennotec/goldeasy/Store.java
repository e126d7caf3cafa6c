package com.rennotec.goldeasy;

import android.content.Context;

import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.entity.HeartRateModel;
import com.rennotec.goldeasy.entity.SleepModel;
import com.rennotec.goldeasy.entity.StepInfos;

import java.time.LocalDate;
import java.util.Map;

/**
 * The app's store as a sync leaves it, for one logged-in user.
 */
public class Store {
    public static final String USER = "ann@example.com";

    /** A fresh install with USER logged in: the singletons that hold data or a context are dropped. */
    public static void fresh(Context context) throws Exception {
        Host.freshPhone();
        MyApplication.userAccount = USER;
    }

    public static void steps(String user, LocalDate day, int steps, Map<Integer, Integer> hours) {
        // The two derived values are steps / 25 (integer) and steps / 1400. For example, 7000
        // steps gives 280 and 5.0.
        SqlHelper.getInstance().saveStepInfos(user, new StepInfos(day.toString(), steps, steps / 25, steps / 1400f, hours));
    }

    public static void steps(LocalDate day, int steps) {
        steps(USER, day, steps, null);
    }

    /** A night of one light run, or of the given runs (minutes, status, end minute of day). */
    public static void sleep(LocalDate day, int total, int[]... runs) {
        // The default night is one run of all the minutes, status 1, ending at minute 420 (07:00).
        // Given runs must be at least three arrays.
        int[][] night = runs.length > 0 ? runs : new int[][]{{total}, {1}, {420}};
        SqlHelper.getInstance().saveSleepModel(USER, new SleepModel(day.toString(), total, 0, 0, night[0], night[1], night[2]));
    }

    public static void heart(LocalDate day, int minute, int bpm) {
        SqlHelper.getInstance().saveHeartRate(USER, new HeartRateModel(day.toString(), minute, bpm));
    }
}
