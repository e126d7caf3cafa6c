/*
 * Covers the Me tab of MainActivity after a real login against the account server. tapMeRow
 * registers the address, logs in, and taps the centerTitle inside the given row; each test then
 * follows the screen that tap opens. The checks reach the server (avatar and nickname), the
 * MySharedPf values the sleep-goal dialog keeps, and the state logout leaves: bracelet
 * disconnected, auto-login off and no stored password.
 */
package com.rennotec.goldeasy.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;

import com.rennotec.goldeasy.Host;
import com.rennotec.goldeasy.MediaApp;
import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.Screens;
import com.rennotec.goldeasy.activity.LoginActivity;
import com.rennotec.goldeasy.activity.MainActivity;
import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.activity.ProfileSettingActivity;
import com.rennotec.goldeasy.utils.MySharedPf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.AccountServer;
import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private final Screens screens = new Screens();
    private AccountServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.freshPhone();
        server = Host.account();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /** A user logs in and taps a row of the main screen's "Me" tab. */
    private MainActivity tapMeRow(String email, int row) throws Exception {
        Host.register(email, "secret9");
        LoginActivity login = screens.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phonenum)).setText(email);
        ((EditText) login.findViewById(R.id.login_pwd)).setText("secret9");
        login.findViewById(R.id.login_login).performClick();
        MainActivity main = screens.next(login, MainActivity.class);
        // The click goes to the centerTitle view inside the row, not to the row itself.
        main.findViewById(row).findViewById(R.id.centerTitle).performClick();
        return main;
    }

    @Test
    public void profileChangesReachTheServer() throws Exception {
        MainActivity main = tapMeRow("hal@example.com", R.id.profile);
        ProfileSettingActivity profile = screens.next(main, ProfileSettingActivity.class);
        // the camera is opened and cancelled: there is no photo to crop
        MediaApp.install();
        profile.findViewById(R.id.avater).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.takephoto).performClick();
        // The camera activity started by takephoto comes back RESULT_CANCELED with no data. The
        // profile screen must then start nothing further.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(profile).getNextStartedActivity());
        // pickPhoto returns the album file. The avatar must reach the server, and the file must be
        // left at length 0.
        File album = Screens.pickPhoto(profile);
        assertTrue(Host.waitFor(() -> server.avatar("hal@example.com") != null));
        assertEquals(0, album.length());
        ((EditText) profile.findViewById(R.id.username)).setText("Hal");
        // The nickname is checked on the server only after the screens are closed.
        screens.close();
        assertTrue(Host.waitFor(() -> "Hal".equals(server.user("hal@example.com").get("nickname").getAsString())));
    }

    @Test
    public void sleepGoalDialogStartsAtTheGoalSoOkKeepsIt() throws Exception {
        MainActivity main = tapMeRow("ivy@example.com", R.id.profile);
        MySharedPf pf = MySharedPf.getInstance(app);
        // The goal of 7 h 30 min is stored before the profile screen opens, so the dialog starts
        // from it. Pressing OK must then write back the same values.
        pf.putInt("sleep_target_hour", 7);
        pf.putInt("sleep_target_minitue", 30);
        ProfileSettingActivity profile = screens.next(main, ProfileSettingActivity.class);
        profile.findViewById(R.id.rlSleep).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        // Reading with a default of 0 makes a missing key fail as well as a changed one.
        assertEquals(7, pf.getInt("sleep_target_hour", 0));
        assertEquals(30, pf.getInt("sleep_target_minitue", 0));
    }

    @Test
    public void logoutUnlinksAndReturnsToLogin() throws Exception {
        Bracelet bracelet = new Bracelet("K64S_0007", "C0:00:00:00:00:07");
        Bracelet.comeIntoRange(bracelet);
        // The HCH bracelet is set up and connected straight through HardSdk, with no LinkService
        // started.
        HardSdk.getInstance().initDevice("HCH", bracelet.getName(), bracelet.getAddress(), app);
        HardSdk.getInstance().connect(bracelet.getAddress());
        assertTrue(Host.waitFor(() -> MyApplication.connected));

        MainActivity main = tapMeRow("ida@example.com", R.id.logoutItemView);
        // The positive button of the logout confirmation dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(Host.waitFor(() -> !MyApplication.connected));
        MySharedPf pf = MySharedPf.getInstance(app);
        // The default of true means a missing isAutoLogin key fails too, so logout must have
        // written false. The password must read back as null.
        assertFalse(pf.getBoolean("isAutoLogin", true));
        assertNull(pf.getString("password"));
    }
}
