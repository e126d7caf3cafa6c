/*
 * Tests the home tab of MainActivity against a simulated bracelet. link brings the bracelet into
 * range, loads the YCY model config, waits for the BLE service, and connects through HardSdk. It
 * then starts LinkService with MyApplication.syncing raised, so a sync runs. The tests read the
 * tab's views, the calorie bar's private currentCaro, and the rows SqlHelper holds under USER for
 * today. The order of homeTab and link matters: the first test opens the tab before linking to
 * watch the sync, while the others wait for the sync to end first. tearDown shuts down whatever
 * MainActivity a test left open.
 */
package com.rennotec.goldeasy.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennotec.goldeasy.Host;
import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.ProductList.ModelConfig;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.activity.HeartRateActivity;
import com.rennotec.goldeasy.activity.MainActivity;
import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.activity.OverViewActivity;
import com.rennotec.goldeasy.activity.ShareActivity;
import com.rennotec.goldeasy.activity.SleepOverViewActivity;
import com.rennotec.goldeasy.activity.TrackSelectActivity;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.entity.StepInfos;
import com.rennotec.goldeasy.service.LinkService;
import com.rennotec.goldeasy.utils.TimeUtil;
import com.rennotec.goldeasy.view.CaroStraightLine;
import com.yc.peddemo.sdk.BLEServiceOperate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
    private static final String USER = "eve@example.com";
    private Application app;
    private ActivityController<MainActivity> main;
    private String today;

    @Before
    public void setUp() throws Exception {
        app = Host.freshPhone();
        // Every query below uses USER, the same account set here.
        MyApplication.userAccount = USER;
        today = TimeUtil.nowDate();
    }

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
    }

    /** A bracelet that recorded two hours of steps, last night and three heart-rate readings. */
    private Bracelet wornBracelet() {
        Bracelet bracelet = new Bracelet("MH08-E1", "C0:00:00:00:00:E1");
        // Today's date with its dashes removed is the day key under which the bracelet records.
        String day = today.replace("-", "");
        // Hours 9 and 14 appear later as minute keys 540 and 840 in the stored hourly map.
        bracelet.recordSteps(day, 9, 1200);
        bracelet.recordSteps(day, 14, 800);
        // 22:00-23:45 light, 00:00-03:45 deep, 04:00-05:45 light: 15-minute points
        for (int minute = 1320; minute < 1440; minute += 15) bracelet.recordSleep(day, minute, 1);
        // Counting points: 8 before midnight, 16 deep and 8 after, 32 in all at 15 min each. That
        // makes 480 min, which the tab shows as 08 hr 00 min.
        for (int minute = 0; minute < 240; minute += 15) bracelet.recordSleep(day, minute, 0);
        for (int minute = 240; minute < 360; minute += 15) bracelet.recordSleep(day, minute, 1);
        // Readings at minutes 480, 720 and 960. The tab later shows 90 bpm, the one recorded at
        // minute 960.
        bracelet.recordHeartRate(day, 480, 70);
        bracelet.recordHeartRate(day, 720, 80);
        bracelet.recordHeartRate(day, 960, 90);
        return bracelet;
    }

    /** The bracelet linked as DeviceLinkActivity leaves it, with LinkService started (it syncs). */
    private void link(Bracelet bracelet) throws Exception {
        Bracelet.comeIntoRange(bracelet);
        ModelConfig.getInstance().loadConfig(app, "YCY");
        // initDevice and connect run only once the BLE service reports ready. Otherwise waitFor's
        // default limit runs out and the assertion fails.
        assertTrue(Host.waitFor(() -> BLEServiceOperate.getInstance(app).isServiceReady()));
        HardSdk.getInstance().initDevice("YCY", bracelet.getName(), bracelet.getAddress(), app);
        HardSdk.getInstance().connect(bracelet.getAddress());
        assertTrue(Host.waitFor(() -> MyApplication.connected));
        MyApplication.syncing = true;
        // syncing is raised before the service starts. startCommand passes flags 0 and start id 1.
        Robolectric.buildService(LinkService.class).create().startCommand(0, 1);
    }

    private View homeTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The root view of the window holding homeModuleLayout lets text() reach any view on the
        // main screen, not only the tab.
        return main.get().findViewById(R.id.homeModuleLayout).getRootView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aSyncShowsTheDayAndKeepsItUnderTheUser() throws Exception {
        final View home = homeTab();
        link(wornBracelet());
        final View bar = home.findViewById(R.id.syncProgressBar);
        // The bar must be visible straight after link, and hidden once syncing has dropped.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(Host.waitFor(() -> !MyApplication.syncing && bar.getVisibility() == View.GONE));

        StepInfos stored = SqlHelper.getInstance().queryDayStepInfos(USER, today);
        assertEquals(2000, stored.getStep());
        // 2000 synced steps give 60 kcal, stored and shown alike. In the next test, 2345 steps
        // give 70.
        assertEquals(60, stored.calories);
        assertEquals(60, kcal(home));
        assertEquals(Integer.valueOf(1200), stored.getStepOneHourInfo().get(540));
        assertEquals(Integer.valueOf(800), stored.getStepOneHourInfo().get(840));
        assertEquals(3, SqlHelper.getInstance().queryHeartRates(USER, today, today).size());
        assertEquals(1, SqlHelper.getInstance().querySleepModels(USER, today, today).size());

        // The step count is the first child of homeModuleLayout.
        TextView steps = (TextView) ((android.view.ViewGroup) home.findViewById(R.id.homeModuleLayout)).getChildAt(0);
        assertEquals("2000", steps.getText().toString());
        assertEquals("90 bpm", text(home, R.id.txtHeartValue));
        assertEquals("08 " + app.getString(R.string.hr) + " 00 " + app.getString(R.string.min), text(home, R.id.txtSleepTime));
    }

    @Test
    public void liveStepsShowWhileTheTabIsVisible() throws Exception {
        Bracelet bracelet = wornBracelet();
        link(bracelet);
        assertTrue(Host.waitFor(() -> !MyApplication.syncing));
        View home = homeTab();
        final TextView steps = (TextView) ((android.view.ViewGroup) home.findViewById(R.id.homeModuleLayout)).getChildAt(0);
        // 345 live steps on top of the 2000 synced steps must show as 2345.
        bracelet.walk(345);
        assertTrue(Host.waitFor(() -> "2345".equals(steps.getText().toString())));
        assertTrue(Host.waitFor(() -> kcal(home) == 70));
        assertEquals(70, SqlHelper.getInstance().queryDayStepInfos(USER, today).calories);
    }

    /** The kcal that the home tab's calorie bar shows. */
    private static int kcal(View home) {
        try {
            // Reads the private int currentCaro of the stepBar view. A reflection failure becomes
            // an AssertionError, so callers need no throws clause, including the lambdas passed to
            // waitFor.
            Field shown = CaroStraightLine.class.getDeclaredField("currentCaro");
            shown.setAccessible(true);
            return shown.getInt(home.findViewById(R.id.stepBar));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aFinishedHeartRateReadingIsStored() throws Exception {
        Bracelet bracelet = new Bracelet("MH08-E2", "C0:00:00:00:00:E2");
        // The pulse readings are 60, 64 and 68. The stored and shown value is 64, which is both
        // their mean and their middle value.
        bracelet.setPulse(60, 64, 68);
        link(bracelet);
        assertTrue(Host.waitFor(() -> !MyApplication.syncing));
        View home = homeTab();
        HardSdk.getInstance().startRateTest();
        // 3.5 s of measuring pass between the start and the stop.
        Host.waitFor(() -> false, 3500);
        HardSdk.getInstance().stopRateTest();
        assertTrue(Host.waitFor(() -> SqlHelper.getInstance().queryHeartRates(USER, today, today).size() == 1));
        assertEquals("64 bpm", text(home, R.id.txtHeartValue));
    }

    @Test
    public void closingTheScreenDuringASyncStopsItsProgressBar() throws Exception {
        link(wornBracelet());
        assertTrue(Host.waitFor(() -> !MyApplication.syncing));
        ProgressBar bar = (ProgressBar) homeTab().findViewById(R.id.syncProgressBar);
        HardSdk.getInstance().syncData();
        main.pause().stop().destroy();
        // Nulled so that tearDown does not destroy the same activity a second time.
        main = null;
        int shown = bar.getProgress();
        Host.waitFor(() -> false, 3000);
        // Progress is noted right after the screen is destroyed. Three seconds later it must be
        // unchanged, so the sync started just above no longer moves the bar.
        assertEquals(shown, bar.getProgress());
    }

    @Test
    public void refreshingWithoutABraceletStopsAtOnce() throws Exception {
        // No bracelet is linked here, and syncing is forced to false.
        MyApplication.syncing = false;
        View home = homeTab();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) home.findViewById(R.id.swiperefreshlayout);
        refresh.setRefreshing(true);
        // the user pulls the page down
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void theTilesOpenTheirScreens() throws Exception {
        View home = homeTab();
        int[] tiles = {R.id.rlDistance, R.id.rlSleep, R.id.shareIcon, R.id.rlHeart, R.id.rlRunning};
        Class<?>[] screens = {OverViewActivity.class, SleepOverViewActivity.class, ShareActivity.class,
                HeartRateActivity.class, TrackSelectActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // tiles[i] must open screens[i]. getNextStartedActivity removes each intent from the
            // queue, so each pass sees only the intent its own click started.
            home.findViewById(tiles[i]).performClick();
            Intent next = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
