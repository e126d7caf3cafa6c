/*
 * Drives the settings tab under Robolectric, starting each test from a phone prepared by
 * Host.freshPhone. The tests check that each row opens its screen and that the call, message and
 * more reminders reach the bracelet and are saved. They also check that toggles are refused while
 * no bracelet is linked or a sync is running, that anti-lost raises a vibrating alert which every
 * way of closing stops, and that a factory reset waits for its confirm. Band.link has to come
 * before the clicks whose effect is checked. Effects that come later from the bracelet or a timer
 * are polled with Host.waitFor, not read at once.
 */
package com.rennotec.goldeasy.fragment;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.rennotec.goldeasy.Band;
import com.rennotec.goldeasy.Host;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.activity.BrightScreenActivity;
import com.rennotec.goldeasy.activity.ClockActivity;
import com.rennotec.goldeasy.activity.DeviceLinkActivity;
import com.rennotec.goldeasy.activity.LostRemindActivity;
import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.activity.NoticePushActivity;
import com.rennotec.goldeasy.activity.SetDeviceActivity;
import com.rennotec.goldeasy.manager.DeviceOtherInfoManager;
import com.rennotec.goldeasy.manager.NoticeInfoManager;
import com.rennotec.goldeasy.service.LinkService;
import com.yc.peddemo.utils.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * Set anew before each test; the assertions read its started activities, registered receivers
     * and system services through Robolectric shadows.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.freshPhone();
    }

    @Test
    public void rowsOpenTheirScreensAndFollowTheLinkedFactory() throws Exception {
        // Before any link, the tab shows the screen-time row, hides the switch row and has
        // receivers for the battery and BLE-version broadcasts; the loop fails on the first action
        // with no receiver.
        View tab = Band.settingsTab().getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.frameScreenTime).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.frameSwitch).getVisibility());
        for (String action : new String[]{GlobalVariable.READ_BATTERY_ACTION, GlobalVariable.READ_BLE_VERSION_ACTION}) {
            assertFalse(shadowOf(app).getReceiversForIntent(new Intent(action)).isEmpty());
        }

        // Linking a device with factory name HCH and model K64S_0701 must flip those two rows on
        // the view already fetched, so the tab has to react to the link without being rebuilt.
        Band.link(app, "HCH", "K64S_0701");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.frameSwitch).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.frameScreenTime).getVisibility());
        // rows and screens are parallel arrays: a click on row i's centre title must start
        // screens[i]. getNextStartedActivity consumes one started intent per click, so a click
        // that starts nothing returns null and fails there.
        int[] rows = {R.id.connectDev, R.id.moreAppRemindItemView, R.id.clock, R.id.shakeTakePhoto, R.id.switchDevice};
        Class<?>[] screens = {DeviceLinkActivity.class, NoticePushActivity.class, ClockActivity.class,
                BrightScreenActivity.class, SetDeviceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).findViewById(R.id.centerTitle).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void callAndMessageRemindersReachTheBracelet() throws Exception {
        Bracelet bracelet = Band.link(app, "YCY", "MH08-0701");
        View tab = Band.settingsTab().getView();
        // Reminder 2 is checked as the call reminder and 3 as the message reminder: the call
        // switch must turn on 2 and leave 3 off, and the message switch then turns on 3.
        tab.findViewById(R.id.call_remind).performClick();
        assertTrue(bracelet.isRemindOn(2));
        assertFalse(bracelet.isRemindOn(3));
        tab.findViewById(R.id.msg_remind).performClick();
        assertTrue(bracelet.isRemindOn(3));
        tab.findViewById(R.id.more_remind).performClick();

        // loadNoticeInfo is called before the read, so all three switches, including more
        // reminders, must have been saved by the clicks and not only set in memory.
        NoticeInfoManager saved = NoticeInfoManager.getInstance(app);
        saved.loadNoticeInfo();
        assertTrue(saved.isCallRemindOn() && saved.isMsgRemindOn() && saved.isMoreRemindOn());
    }

    @Test
    public void togglesWaitForALinkedBraceletThatIsNotSyncing() throws Exception {
        View tab = Band.settingsTab().getView();
        // Without a link, the toggle only shows the not-linked toast. After linking,
        // MyApplication.syncing makes the same click show the syncing toast and leave both
        // reminder 2 on the bracelet and the saved call setting off.
        tab.findViewById(R.id.call_remind).performClick();
        assertEquals(app.getString(R.string.bracelet_notlink), ShadowToast.getTextOfLatestToast());
        Bracelet bracelet = Band.link(app, "YCY", "MH08-0701");
        MyApplication.syncing = true;
        tab.findViewById(R.id.call_remind).performClick();
        assertEquals(app.getString(R.string.bracelet_synching), ShadowToast.getTextOfLatestToast());
        assertFalse(bracelet.isRemindOn(2));
        assertFalse(NoticeInfoManager.getInstance(app).isCallRemindOn());
    }

    @Test
    public void antiLostRingsWhenTheBraceletDrops() throws Exception {
        Bracelet bracelet = Band.link(app, "YCY", "MH08-0701");
        // LinkService is created by hand so that it is running when the link drops; it is
        // destroyed at the end of the test.
        ServiceController<LinkService> service = Robolectric.buildService(LinkService.class).create();
        Band.settingsTab().getView().findViewById(R.id.unLost).performClick();
        DeviceOtherInfoManager.getInstance(app).loadDeviceOtherInfo();
        assertTrue(DeviceOtherInfoManager.getInstance(app).isUnLostOn());

        // Taking the bracelet out of range must clear MyApplication.connected and start the lost
        // alert with isFind 0; -1 is the read default, so a missing extra fails the check.
        Bracelet.leaveRange(bracelet);
        assertTrue(Host.waitFor(() -> !MyApplication.connected));
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(LostRemindActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(0, alert.getIntExtra("isFind", -1));
        // The alert is built from that very intent. It must vibrate, and its positive button must
        // finish it and stop the vibration.
        LostRemindActivity lost = Robolectric.buildActivity(LostRemindActivity.class, alert).setup().get();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(lost::isFinishing));
        assertFalse(shadowOf(vibrator).isVibrating());
        service.destroy();
    }

    @Test
    public void anAlertDismissedWithBackStillEndsAtItsTimeout() throws Exception {
        // The alert is built straight from an intent with isFind 0, and its dialog is closed with
        // back instead of a button. The activity must still finish within Host.waitFor's polling,
        // and the vibration must have stopped.
        LostRemindActivity lost = Robolectric.buildActivity(LostRemindActivity.class,
                new Intent(app, LostRemindActivity.class).putExtra("isFind", 0)).setup().get();
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(Host.waitFor(lost::isFinishing));
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void anAlertClosedByTheSystemStopsVibrating() {
        ActivityController<LostRemindActivity> lost = Robolectric.buildActivity(LostRemindActivity.class,
                new Intent(app, LostRemindActivity.class).putExtra("isFind", 0)).setup();
        // Here the activity is paused, stopped and destroyed without the dialog being touched, and
        // the vibration must end anyway.
        lost.pause().stop().destroy();
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void factoryResetReachesTheBraceletAfterTheConfirm() throws Exception {
        Bracelet bracelet = Band.link(app, "YCY", "MH08-0701");
        // Reminder 2 is turned on directly on the bracelet so the reset has something to clear.
        // The row click alone must leave it on; only the dialog's positive button may send the
        // reset.
        bracelet.setRemind(2, true);
        Band.settingsTab().getView().findViewById(R.id.restoreFactory).findViewById(R.id.centerTitle).performClick();
        assertTrue(bracelet.isRemindOn(2));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> !bracelet.isRemindOn(2)));
    }

    @Test
    public void aClosedSettingsTabTakesNoMoreAnswers() throws Exception {
        // The firmware server is set to answer, with version V1.0 for MH08. The first tab is
        // removed before the check, so the newest-version toast must come through the tab fetched
        // after the removal.
        Host.firmware().setAnswering(true);
        Host.firmware().publish("MH08", "V1.0", null);
        Band.link(app, "YCY", "MH08-0701");
        SettingFragment closed = Band.settingsTab();
        closed.getFragmentManager().beginTransaction().remove(closed).commitNow();

        Band.settingsTab().getView().findViewById(R.id.deviceUpdate).findViewById(R.id.centerTitle).performClick();
        assertTrue(Host.waitFor(() -> app.getString(R.string.ble_is_newest).equals(ShadowToast.getTextOfLatestToast())));
    }
}
