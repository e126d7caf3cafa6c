/*
 * Exercises the track-recording screens under Robolectric, with a fresh phone and store before
 * each test. The AMap screen gets its fixes pushed straight into the listeners it registered,
 * which are read out by reflection, and one simulated second passes after each fix. The Google
 * screen is fed through its own onLocationChanged, after onMapReady receives a map built on a
 * proxy that returns empty values. Each run ends through the exit popup. The saved TrackInfo is
 * then read back from SqlHelper, and in the first test also through the history list and detail
 * screens. The last test covers the GPS check and the choice of map on start.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.rennotec.goldeasy.Host;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.Store;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.entity.LatLng;
import com.rennotec.goldeasy.entity.TrackInfo;
import com.rennotec.goldeasy.present.HomePersenter;
import com.rennotec.goldeasy.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest {
    /** A fix every 0.00005 degrees north: 6371 km x 0.00005 x pi / 180 = 5.5597 m apart. */
    private static final double STEP = 0.00005, SEGMENT_KM = 6371 * Math.toRadians(STEP);
    /**
     * The name of the system property Robolectric reads to mark windows visible. It is set in
     * setUp and cleared in tearDown, because a system property otherwise stays set for the rest of
     * the JVM.
     */
    private static final String WINDOWS_VISIBLE = "robolectric.areWindowsMarkedVisible";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // As on a phone: a shown screen's window is visible (a Chronometer ticks only then), and
        // screen frames are drawn as the clock goes on rather than moving it on.
        System.setProperty(WINDOWS_VISIBLE, "true");
        ShadowChoreographer.setPaused(true);
        // freshPhone returns the Application that Store.fresh and the HomePersenter calls in the
        // tests use.
        app = Host.freshPhone();
        Store.fresh(app);
    }

    @After
    public void tearDown() {
        System.clearProperty(WINDOWS_VISIBLE);
    }

    /**
     * Reads a private field declared on type itself, not one inherited from a superclass, so
     * callers pass the declaring class. owner may be null for a static field.
     */
    private static Object get(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The listeners the screen registered with the AMap location client it created. */
    @SuppressWarnings("unchecked")
    private static List<AMapLocationListener> amapListeners(TrackActivity screen) throws Exception {
        // If either field is absent, getDeclaredField throws NoSuchFieldException and the test
        // fails there.
        Object client = get(screen, TrackActivity.class, "locationClient");
        Object manager = get(client, AMapLocationClient.class, "b");
        // The copy gives the loop in amapFix a snapshot taken before any listener runs.
        return new ArrayList<>((List<AMapLocationListener>) get(manager, manager.getClass(), "e"));
    }

    /** The GPS hands the AMap screen fix i of a route north from lat, then a second goes by. */
    private static void amapFix(TrackActivity screen, double lat, int i) throws Exception {
        AMapLocation fix = new AMapLocation("gps");
        // Fix i lies i * STEP north of lat at a fixed longitude. For example, fix 20 of the first
        // test sits at 22.5 + 0.001.
        fix.setLatitude(lat + i * STEP);
        fix.setLongitude(114.05);
        for (AMapLocationListener listener : amapListeners(screen)) {
            listener.onLocationChanged(fix);
        }
        // A condition that never holds makes waitFor simply let 1000 ms pass. Each fix therefore
        // adds one second of running; the first test sends 21 fixes and expects a duration of 21.
        Host.waitFor(() -> false, 1000);
    }

    /** No Play services here: a map whose renderer draws nothing stands in for theirs. */
    @SuppressWarnings("unchecked")
    private static <T> T blankRenderer(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            // Every method of the proxy returns one of three things. For an interface return type
            // it returns a nested proxy. For a primitive type it returns that type's zero value,
            // such as 0, false or 0.0, read from a fresh one-element array. For void, classes and
            // arrays it returns null.
            return r.isInterface() ? blankRenderer(r) : r.isPrimitive() && r != void.class
                    ? Array.get(Array.newInstance(r, 1), 0) : null;
        });
    }

    private static void runAfterCountdown(Activity screen) throws Exception {
        // The countdown view turning GONE marks the start of the run. The test fails if that takes
        // longer than 5 s.
        assertTrue(Host.waitFor(() -> screen.findViewById(R.id.txtCountDown).getVisibility() == View.GONE, 5000));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Stores a one-point TrackInfo with the given time for user straight through SqlHelper, with
     * no screen involved.
     */
    private static void saved(String time, String user) {
        TrackInfo run = new TrackInfo();
        run.setTime(time);
        run.latLngList = new ArrayList<>();
        run.latLngList.add(new LatLng(22.5, 114.05));
        SqlHelper.getInstance().saveTrackInfo(user, run);
    }

    @Test
    public void aRunAlongARouteIsKeptUnderTheUserListedAndShown() throws Exception {
        // One older run for the same user and one run for another user. The later count of 2 means
        // the other user's row must be left out, and the new run must come first, ahead of the
        // older one.
        saved("2000-01-01 07:00:00", Store.USER);
        saved("2099-01-01 07:00:00", "bob@example.com");
        HomePersenter home = HomePersenter.getInstance(app);
        // Today's steps go from 4000 at start to 4150 after the pause, and the saved step count
        // must be the difference, 150.
        home.setTodaySteps(4000);
        TrackActivity screen = Robolectric.buildActivity(TrackActivity.class).setup().get();
        runAfterCountdown(screen);
        for (int i = 0; i <= 10; i++) {
            amapFix(screen, 22.5, i);
        }
        // paused for 5 s, standing still
        screen.findViewById(R.id.running_img_play).performClick();
        Host.waitFor(() -> false, 5000);
        // The second tap resumes the run. Fixes 11 to 20 continue north from fix 10, so no gap
        // appears in the route.
        screen.findViewById(R.id.running_img_play).performClick();
        home.setTodaySteps(4150);
        for (int i = 11; i <= 20; i++) {
            amapFix(screen, 22.5, i);
        }
        // 20 segments of 5.5597 m make 0.111 km, shown with one decimal as 0.1 km.
        assertEquals("0.1 km", text(screen, R.id.distance));
        screen.findViewById(R.id.running_img_end).performClick();
        assertTrue(screen.exitPopup.isShowing());
        // The short-run tip stays hidden for this run. In aRunTooShortIsNotKept, five fixes make
        // it visible.
        assertEquals(View.GONE, screen.exitPopup.getContentView().findViewById(R.id.showTip).getVisibility());
        screen.exitPopup.getContentView().findViewById(R.id.sure).performClick();
        assertTrue(screen.isFinishing());

        List<TrackInfo> runs = SqlHelper.getInstance().queryTrackInfos(Store.USER);
        assertEquals(2, runs.size());
        TrackInfo run = runs.get(0);
        // 21 fixes, 20 segments, the last one included; 21 s running, the pause left out
        assertEquals(20 * SEGMENT_KM, run.distance, 1e-5);
        assertEquals(21, run.latLngList.size());
        assertEquals(22.5 + 20 * STEP, run.latLngList.get(20).getLatitude(), 1e-9);
        assertEquals(21, run.durationTime);
        // Speed is in km per hour: 0.111194 km * 3600 / 21 s is about 19.06. The detail screen
        // shows this as 19.1km/h.
        assertEquals(run.distance * 3600 / 21, run.speed, 1e-3);
        assertEquals(150, run.step);
        assertEquals(Config.TRACK_TYPE_RUN, run.type);

        TrackSelectActivity summary = Robolectric.buildActivity(TrackSelectActivity.class).setup().get();
        summary.findViewById(R.id.rlHistory).performClick();
        // History is opened with the exact intent the summary screen started.
        HistoryTrackActivity history = Robolectric.buildActivity(HistoryTrackActivity.class,
                shadowOf(summary).getNextStartedActivity()).setup().get();
        ListView list = (ListView) history.findViewById(R.id.lvTrack);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(run.time, ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // The list row shows the distance with two decimals (0.111 becomes 0.11) and the duration
        // as hh:mm:ss.
        assertEquals("0.11 km  00:00:21", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        list.performItemClick(row, 0, 0);
        // Clicking row 0 must start TrackDetailActivity, which is then built from that intent.
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(TrackDetailActivity.class.getName(), open.getComponent().getClassName());
        TrackDetailActivity detail = Robolectric.buildActivity(TrackDetailActivity.class, open).setup().get();
        assertEquals("00:00:21", text(detail, R.id.duration));
        // The detail screen rounds the same distance to one decimal.
        assertEquals("0.1", text(detail, R.id.distance));
        assertEquals("19.1km/h", text(detail, R.id.speed));
        assertEquals("150 Steps", text(detail, R.id.txtStepValue));
    }

    @Test
    public void aRepeatedFixAfterGpsJumpsKeepsTheGoogleRunsDistance() throws Exception {
        GoogleMapActivity screen = Robolectric.buildActivity(GoogleMapActivity.class).setup().get();
        // The factory's delegate is set to a blank proxy through zza before the early fix,
        // onMapReady and the route arrive.
        CameraUpdateFactory.zza(blankRenderer(ICameraUpdateFactoryDelegate.class));
        // the location client's first fix comes before the map is ready
        Location early = new Location("fused");
        // Ten steps south of 51.5036 is route index n = 0, so this early fix is the same point as
        // the first fix in the loop below.
        early.setLatitude(51.5036 - 10 * STEP);
        early.setLongitude(-0.12);
        screen.onLocationChanged(early);
        screen.onMapReady(new GoogleMap(blankRenderer(IGoogleMapDelegate.class)));
        runAfterCountdown(screen);
        // 10 fixes along the route, 6 jumps 50 m east (the 6th clears the window), then fix 10
        // twice: at this latitude acos gives NaN for two equal points
        double[][] fixes = new double[22][];
        for (int i = 0; i < 22; i++) {
            // Traced: i 0 to 9 give n 0 to 9 at -0.12. i 10 to 15 keep n = 9 but at -0.1193, which
            // are the six jumps. i 16 and 17 give n = 10 twice. i 18 to 21 give n 11 to 14.
            int n = i < 10 ? i : i < 16 ? 9 : i < 18 ? 10 : i - 7;
            fixes[i] = new double[]{51.5036 + (n - 10) * STEP, i >= 10 && i < 16 ? -0.1193 : -0.12};
        }
        for (double[] point : fixes) {
            Location fix = new Location("fused");
            fix.setLatitude(point[0]);
            fix.setLongitude(point[1]);
            screen.onLocationChanged(fix);
            Host.waitFor(() -> false, 1000);
        }
        screen.findViewById(R.id.running_img_end).performClick();
        screen.exitPopup.getContentView().findViewById(R.id.sure).performClick();

        TrackInfo run = SqlHelper.getInstance().queryTrackInfos(Store.USER).get(0);
        // Expected: the 14 steps from n = 0 to n = 14 along -0.12. Neither the jumps nor the
        // repeated fix 10 may add to the total.
        assertEquals(14 * SEGMENT_KM, run.distance, 1e-5);
        assertEquals(16, run.latLngList.size());
        assertEquals(Config.TRACK_TYPE_GOOGLE_MAP, run.type);
    }

    @Test
    public void aRunTooShortIsNotKept() throws Exception {
        TrackActivity screen = Robolectric.buildActivity(TrackActivity.class).setup().get();
        runAfterCountdown(screen);
        // Five fixes are four segments, about 22 m, over five simulated seconds. This is enough to
        // show the short-run tip.
        for (int i = 0; i < 5; i++) {
            amapFix(screen, 22.5, i);
        }
        screen.findViewById(R.id.running_img_end).performClick();
        assertEquals(View.VISIBLE, screen.exitPopup.getContentView().findViewById(R.id.showTip).getVisibility());
        screen.exitPopup.getContentView().findViewById(R.id.sure).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(0, SqlHelper.getInstance().queryTrackInfos(Store.USER).size());
    }

    @Test
    public void startNeedsGpsAndPicksTheMapByCountry() throws Exception {
        // 1.256 km is shown rounded to two decimals as 1.26 Km.
        HomePersenter.getInstance(app).setTodayDistance(1.256f);
        TrackSelectActivity summary = Robolectric.buildActivity(TrackSelectActivity.class).setup().get();
        assertEquals("1.26 Km", text(summary, R.id.txtStepValue));
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, the start tile must show an alert and start no activity.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        summary.findViewById(R.id.rlStart).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(summary).getNextStartedActivity());

        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // MyApplication.country picks the map: this value leads to TrackActivity, and "United
        // Kingdom" below leads to GoogleMapActivity.
        MyApplication.country = "中国";
        summary.findViewById(R.id.rlStart).performClick();
        assertEquals(TrackActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        MyApplication.country = "United Kingdom";
        summary.findViewById(R.id.rlStart).performClick();
        assertEquals(GoogleMapActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());

        // OverViewActivity's start tile opens TrackActivity even while country still holds "United
        // Kingdom".
        OverViewActivity overview = Robolectric.buildActivity(OverViewActivity.class).setup().get();
        overview.findViewById(R.id.rlStart).performClick();
        assertEquals(TrackActivity.class.getName(), shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
    }
}
