package com.rennotec.goldeasy.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.rennotec.goldeasy.Host;
import com.rennotec.goldeasy.MediaApp;
import com.rennotec.goldeasy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void theScreenshotGoesToTheChooserAndIsThrownAwayAfter() throws Exception {
        Host.freshPhone();
        MediaApp media = MediaApp.install();
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class).setup();
        ShareActivity share = controller.get();
        share.findViewById(R.id.shareIcon).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Cursor row = share.getContentResolver().query(picture, null, null, null, null);
        assertTrue(row.moveToFirst());
        File shot = new File(row.getString(0));
        assertTrue(shot.length() > 0);

        // back from the chooser: the screenshot is deleted
        controller.pause().resume();
        assertFalse(shot.exists());
        assertEquals(0, media.count());
    }
}
