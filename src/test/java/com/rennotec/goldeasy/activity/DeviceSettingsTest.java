/*
 * Drives the bracelet reminder settings through Robolectric screens against a Bracelet linked by
 * Band.link. It checks that app toggles, chosen apps, screen-on time and display switches reach
 * the device and stay saved. Each test starts from the Host.freshPhone application made in setUp,
 * links a bracelet, then works the activities by clicks and inspects both the Bracelet and stored
 * preferences. The notification tests keep a fixed order: they enable reminders on the settings
 * tab, create LinkService, then post through a created NLService and poll with Host.waitFor,
 * because the notice is expected to arrive later; the link service is destroyed at the end.
 */
package com.rennotec.goldeasy.activity;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotec.goldeasy.Band;
import com.rennotec.goldeasy.Host;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.manager.NoticeInfoManager;
import com.rennotec.goldeasy.service.LinkService;
import com.rennotec.goldeasy.service.NLService;
import com.rennotec.goldeasy.utils.DeviceSharedPf;
import com.rennotec.goldeasy.utils.MySharedPf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    /**
     * A fresh application for each test, passed to every Band, settings and preference call in
     * that test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.freshPhone();
    }

    /** A notification as the system hands it to the listener. */
    private StatusBarNotification posted(String pkg, String ticker) {
        // Only tickerText is set, because the notice the bracelet gets is expected to be this text
        // behind a label for the package. The id 1 and the zero times and flags are fixed because
        // no test varies them.
        Notification notification = new Notification();
        notification.tickerText = ticker;
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, notification, Process.myUserHandle(), 0);
    }

    @Test
    public void appTogglesAndNotificationsReachTheBracelet() throws Exception {
        Bracelet bracelet = Band.link(app, "YCY", "MH08-0701");
        NoticePushActivity push = Robolectric.buildActivity(NoticePushActivity.class).setup().get();
        // With no listener enabled yet, the add button must send the user to the system
        // notification-listener settings rather than to the app list.
        push.findViewById(R.id.rlAddMoreNotice).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // Registers NLService as an enabled listener in secure settings, which is what lets the
        // same button open PushAppListActivity further on.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NLService.class).flattenToString());
        int[] toggles = {R.id.qq_remind, R.id.wechat_remind, R.id.facebook_remind, R.id.whatsapp_remind};
        // Paired by position with toggles: each click must switch on the reminder at the channel
        // in the same slot, e.g. the third toggle turns on channel 6.
        int[] channels = {0, 1, 6, 8};
        for (int i = 0; i < toggles.length; i++) {
            push.findViewById(toggles[i]).performClick();
            assertTrue(bracelet.isRemindOn(channels[i]));
        }
        push.findViewById(R.id.rlAddMoreNotice).performClick();
        assertEquals(PushAppListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The settings-tab switch is clicked before the link service and listener exist, so
        // forwarding is already on when the notification is posted.
        Band.settingsTab().getView().findViewById(R.id.more_remind).performClick();
        ServiceController<LinkService> link = Robolectric.buildService(LinkService.class).create();
        NLService listener = Robolectric.buildService(NLService.class).create().get();
        listener.onNotificationPosted(posted("com.tencent.mm", "Ann: hello"));
        // The expected notice is the ticker text behind a label for the posting package; it is
        // polled because it reaches the bracelet later.
        assertTrue(Host.waitFor(() -> "WeChat: Ann: hello".equals(bracelet.getLastNotice())));
        link.destroy();
    }

    @Test
    public void pickedAppsAreKeptAndTheirNotificationsPushed() throws Exception {
        Bracelet bracelet = Band.link(app, "YCY", "MH08-0701");
        // A package labelled Chat is installed so that it appears in ListAppActivity's list of
        // apps.
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);

        PushAppListActivity list = Robolectric.buildActivity(PushAppListActivity.class).setup().get();
        list.findViewById(R.id.addSoft).performClick();
        // The pick screen is built from the exact intent the list started for a result, so it gets
        // whatever extras the list passed.
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        ListView apps = Robolectric.buildActivity(ListAppActivity.class, pick).setup().get().findViewById(R.id.appListView);
        for (int i = 0; i < apps.getCount(); i++) {
            // Rows are matched by their shown label rather than by position.
            if ("Chat".equals(((TextView) apps.getAdapter().getView(i, null, apps).findViewById(R.id.appName)).getText().toString())) {
                apps.performItemClick(null, i, i);
            }
        }
        // Result code 0 is Activity.RESULT_CANCELED and no data is given, yet the list must show
        // one entry, so the pick is expected to be saved already when the list reloads.
        shadowOf(list).receiveResult(pick, 0, null);
        ListView chosen = list.findViewById(R.id.appListView);
        assertEquals(1, chosen.getCount());
        list.onBackPressed();

        // Same order as the first test: enable reminders on the tab, start the link, then post.
        Band.settingsTab().getView().findViewById(R.id.more_remind).performClick();
        ServiceController<LinkService> link = Robolectric.buildService(LinkService.class).create();
        Robolectric.buildService(NLService.class).create().get().onNotificationPosted(posted("com.example.chat", "Bo: hi"));
        // A package outside the built-in toggles is expected to arrive with the msg prefix.
        assertTrue(Host.waitFor(() -> "msg: Bo: hi".equals(bracelet.getLastNotice())));
        link.destroy();

        // A new list screen must still show the saved pick, so the choice outlives the first
        // screen.
        list = Robolectric.buildActivity(PushAppListActivity.class).setup().get();
        chosen = list.findViewById(R.id.appListView);
        chosen.performItemClick(null, 0, 0);
        // Tapping the row opens a confirmation popup, and its sure button removes the app.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sure).performClick();
        assertEquals(0, chosen.getCount());
        list.onBackPressed();
        // Reloading from storage proves the removal was saved, not only dropped from the adapter.
        NoticeInfoManager.getInstance(app).loadAppList();
        assertTrue(NoticeInfoManager.getInstance(app).getAppList().isEmpty());
    }

    @Test
    public void screenTimeReachesTheBraceletAndStaysChosen() throws Exception {
        Bracelet bracelet = Band.link(app, "YCY", "MH08-0701");
        // Imperial profile values the screen must send in metric: 5'7" is 67 in × 2.54 = 170.18 cm
        // and 150 lb × 0.4536 ≈ 68.04 kg, which give the expected 170 and 68.
        MySharedPf.getInstance(app).putString("height", "5'7\"");
        MySharedPf.getInstance(app).putString("weight", "150");
        TextView time = Robolectric.buildActivity(BrightScreenActivity.class).setup().get().findViewById(R.id.centerTitle);
        assertEquals("5s", time.getText().toString());
        time.performClick();
        // The third item of the time dialog must set 10 seconds, replacing the 5s shown at first.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(170, bracelet.getHeightCm());
        assertEquals(68, bracelet.getWeightKg());
        assertEquals(10, bracelet.getScreenSeconds());

        // Band.settingsTab() is called between the two screens, and the chosen time must still
        // read 10s on the new screen.
        Band.settingsTab();
        time = Robolectric.buildActivity(BrightScreenActivity.class).setup().get().findViewById(R.id.centerTitle);
        assertEquals("10s", time.getText().toString());
    }

    @Test
    public void hchDisplaySwitchesAreReadAndWritten() throws Exception {
        // An HCH band is linked, and its display switch state must be read from it when the screen
        // opens.
        Bracelet bracelet = Band.link(app, "HCH", "K64S_0701");
        SetDeviceActivity switches = Robolectric.buildActivity(SetDeviceActivity.class).setup().get();
        // Both flags turn true only after that read completes, so they are polled.
        assertTrue(Host.waitFor(() -> switches.stepOpen && switches.heartOpen));
        switches.findViewById(R.id.ivHeart).performClick();
        // Turning heart display off must write switch byte 2 to the bracelet and clear isOpenHeart
        // in local settings.
        assertEquals(2, bracelet.getSwitchByte());
        assertFalse(DeviceSharedPf.getInstance(app).getBoolean("isOpenHeart"));
    }
}
