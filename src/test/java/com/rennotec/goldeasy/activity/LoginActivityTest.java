/*
 * Exercises login and session handling against the AccountServer returned by Host.account, on a
 * fresh phone. Screens are opened through a shared Screens helper, navigation is followed with
 * screens.next, and tearDown closes whatever was opened. Checks cover what a login stores in
 * MySharedPf and the MyApplication fields, what the server holds after a profile round trip, and
 * which toasts appear when input or the server fails.
 */
package com.rennotec.goldeasy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.rennotec.goldeasy.Host;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.Screens;
import com.rennotec.goldeasy.entity.UserBean;
import com.rennotec.goldeasy.http.HttpImpl;
import com.rennotec.goldeasy.utils.MD5Util;
import com.rennotec.goldeasy.utils.MySharedPf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Tracks every screen opened in a test so tearDown can close them all.
     */
    private final Screens screens = new Screens();
    private AccountServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = Host.account();
        context = RuntimeEnvironment.getApplication();
        Host.freshPhone();
        // userAccount is static and survives between tests, so it is reset to a marker value that
        // shows whether a login replaced it.
        MyApplication.userAccount = "visitor";
    }

    private LoginActivity loginWith(String email, String pwd) {
        // Fills email and password on a new login screen and taps login; the answer comes later,
        // so callers wait for its effects.
        LoginActivity activity = screens.open(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.login_phonenum)).setText(email);
        ((EditText) activity.findViewById(R.id.login_pwd)).setText(pwd);
        activity.findViewById(R.id.login_login).performClick();
        return activity;
    }

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void theAppStartsOnTheLoginScreen() {
        // The launcher intent must name LoginActivity, and opening it must make a MyApplication
        // the app context.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        screens.open(LoginActivity.class, launch);
        assertTrue(MyApplication.getAppContext() instanceof MyApplication);
    }

    @Test
    public void registeredUserLogsInAndKeepsTheSession() throws Exception {
        Host.register("ann@example.com", "secret1");
        // A photo left by another account must be cleared by this login.
        MySharedPf.getInstance(context).putString("headimage", "another account's photo");
        LoginActivity login = loginWith("ann@example.com", "secret1");
        screens.next(login, MainActivity.class);
        assertTrue(login.isFinishing());
        final MySharedPf pf = MySharedPf.getInstance(context);
        // userbean is stored only after the login answer arrives, so it is polled.
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean met() { return pf.getString("userbean") != null; }
        }));
        assertEquals("ann@example.com", pf.getString("account"));
        // The password is kept as the MD5 of the MD5 of the plain text.
        assertEquals(MD5Util.toMd5(MD5Util.toMd5("secret1")), pf.getString("password"));
        assertTrue(pf.getBoolean("isAutoLogin", false));
        assertNull(pf.getString("headimage"));
        assertEquals("ann@example.com", MyApplication.userAccount);
        // The session token must match the one the server issued for this user.
        assertEquals(server.user("ann@example.com").get("token").getAsString(), MyApplication.userToken);
    }

    @Test
    public void aFreshPhoneShowsTheAccountsProfileAndGoal() throws Exception {
        UserBean account = new UserBean();
        account.setEmail("kim@example.com");
        account.setNickname("Kim");
        account.setSex("1");
        account.setBirth("1990-6-15");
        // Height 5'9 with unit 0 must show as 5'9" Inch, and weight 150 with unit 0 as 150 Lb.
        account.setHeight("5'9");
        account.setHeightOfUnit("0");
        account.setWeight("150");
        account.setWeightOfUnit("0");
        account.setDailyGoals(8000);
        account.setSleepGoals(450);
        Host.register(account, "secret0");
        File photo = File.createTempFile("kim", ".png");
        FileOutputStream out = new FileOutputStream(photo);
        // A 33-pixel square PNG, so a width of 33 later proves the shown avatar is this upload.
        Bitmap.createBitmap(33, 33, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        HttpImpl.getInstance().updateAvatar(server.user("kim@example.com").get("token").getAsString(), photo);
        assertTrue(Host.waitFor(() -> server.avatar("kim@example.com") != null));
        MainActivity main = screens.next(loginWith("kim@example.com", "secret0"), MainActivity.class);
        // The second home module must show the account's daily goal of 8000.
        assertEquals("/ 8000", text(((ViewGroup) main.findViewById(R.id.homeModuleLayout)).getChildAt(1)));

        main.findViewById(R.id.profile).findViewById(R.id.centerTitle).performClick();
        ProfileSettingActivity profile = screens.next(main, ProfileSettingActivity.class);
        assertEquals("Kim", text(profile.findViewById(R.id.username)));
        assertTrue(((RadioButton) profile.findViewById(R.id.rbmale)).isChecked());
        assertEquals("5'9\" Inch", text(profile.findViewById(R.id.height)));
        assertEquals("150 Lb", text(profile.findViewById(R.id.weight)));
        final ImageView avatar = (ImageView) profile.findViewById(R.id.avater);
        assertTrue(Host.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 33));
        // the share screen takes the photo's address without failing
        main.findViewById(R.id.shareIcon).performClick();
        screens.next(main, ShareActivity.class);
        // leaving the screen untouched sends the same profile back
        final int before = server.requestCount();
        screens.close();
        assertTrue(Host.waitFor(() -> server.requestCount() > before));
        // Every field must come back as registered, e.g. height still 5'9 with unit 0.
        JsonObject kept = server.user("kim@example.com");
        assertEquals("Kim", kept.get("nickname").getAsString());
        assertEquals("1", kept.get("sex").getAsString());
        assertEquals("1990-6-15", kept.get("birth").getAsString());
        assertEquals("5'9", kept.get("height").getAsString());
        assertEquals("0", kept.get("heightOfUnit").getAsString());
        assertEquals("0", kept.get("weightOfUnit").getAsString());
        assertEquals(8000, kept.get("dailyGoals").getAsInt());
        assertEquals(450, kept.get("sleepGoals").getAsInt());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void savedSessionLogsInByItself() throws Exception {
        Host.register("gus@example.com", "secret8");
        MySharedPf pf = MySharedPf.getInstance(context);
        // A saved account, double-MD5 password and auto-login flag must be enough for the login
        // screen to move on to MainActivity with no input.
        pf.putString("account", "gus@example.com");
        pf.putString("password", MD5Util.toMd5(MD5Util.toMd5("secret8")));
        pf.putBoolean("isAutoLogin", true);
        LoginActivity login = screens.open(LoginActivity.class);
        screens.next(login, MainActivity.class);
        assertEquals("gus@example.com", MyApplication.userAccount);
    }

    @Test
    public void wrongPasswordShowsTheRefusal() throws Exception {
        Host.register("bob@example.com", "secret2");
        loginWith("bob@example.com", "secret3");
        // The refusal shows only after the server answers, hence the wait; nothing may be stored
        // and the account must stay visitor.
        final String refusal = context.getString(R.string.pwdError);
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean met() { return refusal.equals(ShadowToast.getTextOfLatestToast()); }
        }));
        assertNull(MySharedPf.getInstance(context).getString("userbean"));
        assertEquals("visitor", MyApplication.userAccount);
    }

    @Test
    public void aLoginTheServerFailsIsShownAsALinkFailure() throws Exception {
        Host.register("uma@example.com", "secret4");
        // With the server not answering, the link timeout must show; finally restores answering so
        // later tests are unaffected.
        server.setAnswering(false);
        try {
            loginWith("uma@example.com", "secret4");
            final String failure = context.getString(R.string.linktimeout);
            assertTrue(Host.waitFor(new Host.Condition() {
                public boolean met() { return failure.equals(ShadowToast.getTextOfLatestToast()); }
            }));
        } finally {
            server.setAnswering(true);
        }
        assertNull(MySharedPf.getInstance(context).getString("userbean"));
    }

    @Test
    public void emptyEmailIsRefusedBeforeAnyRequest() throws Exception {
        int before = server.requestCount();
        loginWith("", "secret1");
        assertEquals(context.getString(R.string.email_illegal), ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to reach the server before the count is compared.
        Thread.sleep(200);
        assertEquals(before, server.requestCount());
    }
}
