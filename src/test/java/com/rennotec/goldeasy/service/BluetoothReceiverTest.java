/*
 * Sends media-button broadcasts to the application and checks how BluetoothReceiver answers them.
 * NEXT is checked through the latest toast, and play and play/pause through a counting listener
 * set with setDataTransfer. idleMainLooper runs the delivered broadcasts before each check.
 */
package com.rennotec.goldeasy.service;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BluetoothReceiverTest {

    /** The manifest registers it for media buttons; it answers a key when it is let go. */
    @Test
    public void aMediaKeyIsAnsweredOnRelease() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        ShadowLooper.idleMainLooper();
        // The press alone must leave no toast at all; only the release of the same key may show
        // NEXT.
        assertNull(ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
        ShadowLooper.idleMainLooper();
        assertEquals("NEXT", ShadowToast.getTextOfLatestToast());
    }

    /** Play and play/pause are forwarded to the listener that was set. */
    @Test
    public void playKeysReachTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        final int[] commands = {0};
        // The listener is held statically, so finally resets it to null and a later test cannot
        // count into this array. Each key code must call it once, for a total of 2.
        BluetoothReceiver.setDataTransfer(() -> commands[0]++);
        try {
            app.sendBroadcast(mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            app.sendBroadcast(mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY));
            ShadowLooper.idleMainLooper();
            assertEquals(2, commands[0]);
        } finally {
            BluetoothReceiver.setDataTransfer(null);
        }
    }

    /**
     * Wraps a KeyEvent with the given action and key code in a media-button intent under
     * EXTRA_KEY_EVENT.
     */
    private static Intent mediaKey(int action, int code) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code));
    }
}
