/*
 * Follows the share flow from the home tab: MainActivity's share icon starts ShareActivity, which
 * shows today's steps, distance and sleep, then sends a screenshot through a chooser.
 * MediaApp.install gives a count of saved media, and after the share screen pauses and resumes,
 * the screenshot file must be gone and the count zero.
 */
package com.rennotec.goldeasy.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.rennotec.goldeasy.MediaApp;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.Store;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.entity.StepInfos;
import com.rennotec.goldeasy.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void theScreenshotGoesToTheChooserAndIsThrownAwayAfter() throws Exception {
        Store.fresh(RuntimeEnvironment.getApplication());
        MediaApp media = MediaApp.install();
        SqlHelper.getInstance().saveStepInfos(Store.USER, new StepInfos(TimeUtil.nowDate(), 6500, 260, 4.72f, null));
        // 420 minutes of sleep must show as 07 hr 00 min: 420 / 60 = 7 hours with 0 minutes left.
        Store.sleep(LocalDate.now(), 420);
        // the user taps share on the home tab, which pauses as the share screen opens
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.shareIcon).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused before the share screen is built, matching the order when one screen
        // opens on top of another.
        main.pause();
        // Built from the exact intent main started, so any extras it passes are used.
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, next).setup();
        ShareActivity share = controller.get();
        assertEquals("6500 Steps", ((TextView) share.findViewById(R.id.txtStepValue)).getText().toString());
        assertEquals("4.72 Km", ((TextView) share.findViewById(R.id.txtDistance)).getText().toString());
        assertEquals("07 hr 00 min", ((TextView) share.findViewById(R.id.txtSleepTime)).getText().toString());
        share.findViewById(R.id.shareIcon).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is resolved through the content resolver, and its first column is read as
        // the file path.
        Cursor row = share.getContentResolver().query(picture, null, null, null, null);
        assertTrue(row.moveToFirst());
        File shot = new File(row.getString(0));
        assertTrue(shot.length() > 0);

        // back from the chooser: the screenshot is deleted
        controller.pause().resume();
        // Cleanup must remove both the file and its media entry.
        assertFalse(shot.exists());
        assertEquals(0, media.count());
        main.stop().destroy();
    }
}
