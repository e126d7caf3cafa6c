/*
 * Checks the heart-rate screen's measurement cycle on a linked bracelet whose readings are set by
 * setPulse. setUp builds and shows a HeartRateActivity on a fresh phone. Each tap on the heart
 * image starts or stops a measurement, and results appear in the max, min and average fields and a
 * countdown that hides when a run ends. The checks poll with Host.waitFor because readings and the
 * countdown arrive over time.
 */
package com.rennotec.goldeasy.activity;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.rennotec.goldeasy.Band;
import com.rennotec.goldeasy.Host;
import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HeartRateActivityTest {
    private Application app;
    /**
     * Kept so the last test can take the first screen through pause, stop and destroy.
     */
    private ActivityController<HeartRateActivity> controller;
    private HeartRateActivity screen;

    @Before
    public void setUp() throws Exception {
        app = Host.freshPhone();
        controller = Robolectric.buildActivity(HeartRateActivity.class).setup();
        screen = controller.get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingTheHeartStartsAndStopsAMeasurement() throws Exception {
        // Before any bracelet is linked, the tap must only show the not-linked toast.
        screen.findViewById(R.id.heart_image).performClick();
        assertEquals(app.getString(R.string.bracelet_notlink), ShadowToast.getTextOfLatestToast());
        Bracelet bracelet = Band.link(app, "YCY", "MH08-0701");
        // the bracelet ends the test before any reading
        screen.findViewById(R.id.heart_image).performClick();
        // Stopping through the SDK ends the run; with no readings the average must show 0.
        HardSdk.getInstance().stopRateTest();
        assertTrue(Host.waitFor(() -> text(R.id.heart_avg_text).equals("0")));
        // A fixed two-second wait, after which the countdown must be hidden.
        Host.waitFor(() -> false, 2000);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.txtcCountDown).getVisibility());

        // Once readings up to 80 are shown, the second tap stops the run; max must stay 80 and min
        // 60, so the later 90 must not count.
        bracelet.setPulse(60, 70, 80, 90);
        screen.findViewById(R.id.heart_image).performClick();
        assertTrue(Host.waitFor(() -> text(R.id.heart_max_text).equals("80")));
        screen.findViewById(R.id.heart_image).performClick();
        Host.waitFor(() -> false, 3000);
        assertEquals("80", text(R.id.heart_max_text));
        assertEquals("60", text(R.id.heart_min_text));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.txtcCountDown).getVisibility());
    }

    @Test
    public void theEndOfTheMinuteShowsTheAverage() throws Exception {
        Band.link(app, "YCY", "MH08-0701").setPulse(90, 50);
        screen.findViewById(R.id.heart_image).performClick();
        // The countdown shows whole seconds with an s suffix.
        assertTrue(Host.waitFor(() -> text(R.id.txtcCountDown).equals("30 s")));
        // Readings 90 and 50 must average to (90 + 50) / 2 = 70 when the countdown ends, allowed
        // up to 40 seconds.
        assertTrue(Host.waitFor(() -> text(R.id.heart_avg_text).equals("70"), 40000));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.txtcCountDown).getVisibility());
    }

    @Test
    public void aSecondMeasurementShowsOnlyItsOwnReadings() throws Exception {
        Bracelet bracelet = Band.link(app, "YCY", "MH08-0701");
        bracelet.setPulse(90, 50);
        screen.findViewById(R.id.heart_image).performClick();
        assertTrue(Host.waitFor(() -> text(R.id.heart_min_text).equals("50")));
        HardSdk.getInstance().stopRateTest();
        assertTrue(Host.waitFor(() -> text(R.id.heart_avg_text).equals("70")));

        // A second run with only 60 must show 60 for max, min and average, so the first run's 90
        // and 50 must be cleared.
        bracelet.setPulse(60);
        screen.findViewById(R.id.heart_image).performClick();
        assertTrue(Host.waitFor(() -> text(R.id.heart_max_text).equals("60")));
        HardSdk.getInstance().stopRateTest();
        Host.waitFor(() -> false, 1000);
        assertEquals("60", text(R.id.heart_avg_text));
        assertEquals("60", text(R.id.heart_min_text));
    }

    @Test
    public void aMeasurementLeftBehindDoesNotEndTheNextOne() throws Exception {
        Band.link(app, "YCY", "MH08-0701");
        screen.findViewById(R.id.heart_image).performClick();
        // Leaves the first run going for 30 seconds before its screen is destroyed.
        Host.waitFor(() -> false, 30000);
        controller.pause().stop().destroy();

        screen = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        screen.findViewById(R.id.heart_image).performClick();
        // The new run's countdown must still reach 20 s, so the leftover run's timer may not end
        // it.
        assertTrue(Host.waitFor(() -> text(R.id.txtcCountDown).equals("20 s"), 45000));
    }
}
