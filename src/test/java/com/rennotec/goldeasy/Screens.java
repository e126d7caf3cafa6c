package com.rennotec.goldeasy;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens a test opens, driven as Android drives them. close() destroys them, so that no
 * screen of an earlier test stays subscribed to EventBus.
 */
public class Screens {
    private final List<ActivityController<?>> open = new ArrayList<>();

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        return controller.get();
    }

    public <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /**
     * Opens the screen that the given one starts next (waiting for it, as it may start on a
     * server's answer), after checking that it is that type.
     */
    public <T extends Activity> T next(final Activity from, Class<T> type) throws InterruptedException {
        Host.waitFor(new Host.Condition() {
            public boolean met() { return shadowOf(from).peekNextStartedActivity() != null; }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return open(type, intent);
    }

    public void close() {
        for (ActivityController<?> controller : open) {
            controller.pause().stop().destroy();
        }
        open.clear();
    }
}
