package com.rennotec.goldeasy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.rennotec.goldeasy.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens a test opens, driven as Android drives them. close() destroys them, so that no
 * screen of an earlier test stays subscribed to EventBus.
 */
public class Screens {
    /**
     * Held in opening order, so the last entry is the topmost screen.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume, as Android does.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        return controller.get();
    }

    public <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /**
     * Opens the screen that the given one starts next (waiting for it, as it may start on an
     * answer), after checking that it is that type.
     */
    public <T extends Activity> T next(final Activity from, Class<T> type) throws InterruptedException {
        // The wait's result is not checked. If nothing started, intent stays null and the next
        // line reports it as a wrong type.
        Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // Android ends the last screen of that type and those above it; a new one starts
            for (int i = open.size() - 1; i >= 0; i--) {
                if (open.get(i).get().getClass() == type) {
                    // subList is a view of open, so clearing it in close also drops those entries
                    // from open.
                    close(open.subList(i, open.size()));
                    break;
                }
            }
        }
        return open(type, intent);
    }

    /** Picks the avatar from the album; the phone's album and crop apps answer. Gives the album's picture. */
    public static File pickPhoto(Activity screen) throws IOException {
        screen.findViewById(R.id.avater).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.selectfromAlbum).performClick();
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.getAction());
        // The file stays empty; only its file Uri goes back as the album's answer.
        File picture = File.createTempFile("album", ".jpg");
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The crop app's answer is an 8 x 8 bitmap under the "data" extra.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        return picture;
    }

    public void close() {
        close(open);
    }

    private static void close(List<ActivityController<?>> screens) {
        for (ActivityController<?> controller : screens) {
            // Pause, stop and destroy follow Android's order for ending a screen.
            controller.pause().stop().destroy();
        }
        screens.clear();
    }
}
