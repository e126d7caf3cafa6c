/*
 * Exercises registration against the AccountServer from Host.account: profile rows on
 * UserDetailActivity, the goal on SetGoalActivity, then email, password, nickname and an optional
 * photo on SignUpActivity. Screens follows navigation through that chain and tearDown closes it.
 * Checks cover the user record the server keeps, the avatar it receives, the session stored
 * afterwards, and that bad input or a silent server stops sign-up with a toast.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rennotec.goldeasy.Host;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.Screens;
import com.rennotec.goldeasy.utils.MySharedPf;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    private final Screens screens = new Screens();
    private AccountServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = Host.account();
        context = RuntimeEnvironment.getApplication();
        Host.freshPhone();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /** Opens a row's dialog and confirms what it shows first. */
    private void pickDefault(Activity screen, int row) {
        // Both a platform AlertDialog, confirmed with its positive button, and the app's own
        // dialog, confirmed with txtOk, are handled.
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            dialog.findViewById(R.id.txtOk).performClick();
        }
        // Runs posted main-thread work so the pick is applied before the next row is opened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SignUpActivity fill(String email, String pwd, String name) {
        // Opens a sign-up screen with no photo, fills the three fields and taps sign up.
        SignUpActivity signUp = screens.open(SignUpActivity.class);
        ((EditText) signUp.findViewById(R.id.regist_emailid)).setText(email);
        ((EditText) signUp.findViewById(R.id.login_pwd)).setText(pwd);
        ((EditText) signUp.findViewById(R.id.username)).setText(name);
        signUp.findViewById(R.id.signup).performClick();
        return signUp;
    }

    @Test
    public void newUserSignsUpWithProfileGoalsAndPhoto() throws Exception {
        UserDetailActivity detail = screens.open(UserDetailActivity.class);
        // Confirming each default must give the values checked below, e.g. sex 0, birth 1995-2-1
        // and height 5'7.
        for (int row : new int[]{R.id.rlSex, R.id.rlBirth, R.id.rlHeight, R.id.rlWeight}) {
            pickDefault(detail, row);
        }
        detail.findViewById(R.id.login_login).performClick();
        SetGoalActivity goals = screens.next(detail, SetGoalActivity.class);
        pickDefault(goals, R.id.move);
        goals.findViewById(R.id.login_login).performClick();
        SignUpActivity signUp = screens.next(goals, SignUpActivity.class);

        // Screens.pickPhoto supplies the photo, and this album file must be empty once sign-up is
        // done.
        File album = Screens.pickPhoto(signUp);
        ((EditText) signUp.findViewById(R.id.regist_emailid)).setText("cat@example.com");
        ((EditText) signUp.findViewById(R.id.login_pwd)).setText("secret4");
        ((EditText) signUp.findViewById(R.id.username)).setText("Cat");
        signUp.findViewById(R.id.signup).performClick();
        // Polled because the avatar reaches the server later than the click.
        assertTrue(Host.waitFor(() -> server.avatar("cat@example.com") != null));
        JsonObject user = server.user("cat@example.com");
        assertEquals("Cat", user.get("nickname").getAsString());
        assertEquals("0", user.get("sex").getAsString());
        assertEquals("1995-2-1", user.get("birth").getAsString());
        assertEquals("5'7", user.get("height").getAsString());
        assertEquals("165", user.get("weight").getAsString());
        // 10000 steps comes from the default confirmed on move; 480 sleep minutes is expected with
        // no sleep row picked.
        assertEquals(10000, user.get("dailyGoals").getAsInt());
        assertEquals(480, user.get("sleepGoals").getAsInt());
        assertNotNull(screens.next(signUp, MainActivity.class));
        assertTrue(MySharedPf.getInstance(context).getBoolean("isAutoLogin", false));
        assertEquals("cat@example.com", MyApplication.userAccount);
        assertEquals(user.get("token").getAsString(), MyApplication.userToken);
        assertEquals(0, album.length());
    }

    @Test
    public void signUpWithoutPhotoLeavesNoPhotoOfTheLastAccount() throws Exception {
        MySharedPf pf = MySharedPf.getInstance(context);
        // Sex is preset from the second entry of the sex array, since this test skips the detail
        // screen.
        pf.putString("sex", context.getResources().getStringArray(R.array.sex)[1]);
        // An avatar address of another account is left behind; sign-up must clear it and upload no
        // photo.
        pf.putString("headimage", server.getUrl() + "avatar?email=cat@example.com");
        SignUpActivity signUp = fill("joe@example.com", "secret6", "Joe");
        assertNotNull(screens.next(signUp, MainActivity.class));
        assertTrue(Host.waitFor(() -> pf.getBoolean("isAutoLogin", false)));
        assertNull(pf.getString("headimage"));
        assertNull(server.avatar("joe@example.com"));
    }

    @Test
    public void aSignUpTheServerFailsIsShownAsALinkFailure() throws Exception {
        MySharedPf.getInstance(context).putString("sex", context.getResources().getStringArray(R.array.sex)[0]);
        // With the server silent the link timeout must show; finally restores answering, and no
        // user may be created.
        server.setAnswering(false);
        try {
            fill("vic@example.com", "secret7", "Vic");
            String failure = context.getString(R.string.linktimeout);
            assertTrue(Host.waitFor(() -> failure.equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            server.setAnswering(true);
        }
        assertNull(server.user("vic@example.com"));
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        int before = server.requestCount();
        // An empty nickname must be refused with InfoNoPerfect before any request is sent.
        fill("dan@example.com", "secret5", "");
        assertEquals(context.getString(R.string.InfoNoPerfect), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requestCount());
    }

    @Test
    public void shortPasswordIsRefused() throws Exception {
        int before = server.requestCount();
        // A five-character password must be refused with pwd_tip and no request.
        fill("dan@example.com", "12345", "Dan");
        assertEquals(context.getString(R.string.pwd_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requestCount());
    }
}
