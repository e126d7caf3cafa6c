/*
 * Walks the forgotten-password flow through LoginActivity, ValidateActivity and ResetPwdActivity
 * against the account server obtained from Host. Each outcome is judged by the text of the latest
 * toast. askCode runs the shared start of every test: it opens login, follows the forgot-password
 * link, types the address, asks for a code and waits for the expected answer. The Screens instance
 * tracks the screens opened and is closed after each test.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.rennotec.goldeasy.Host;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ValidateActivityTest {
    private final Screens screens = new Screens();
    private AccountServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The tests read the mailed codes back from this server through lastCode.
        server = Host.account();
        context = RuntimeEnvironment.getApplication();
        Host.freshPhone();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void waitForToast(int id) throws InterruptedException {
        // The resource is resolved to its text first. waitFor then polls, within its default
        // limit, until the newest toast shows exactly that text, so any other answer fails.
        String text = context.getString(id);
        assertTrue(Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** From the login screen's entry: asks for a code and waits for the server's answer. */
    private ValidateActivity askCode(String email, int answer) throws InterruptedException {
        LoginActivity login = screens.open(LoginActivity.class);
        login.findViewById(R.id.forgetPwd).performClick();
        // screens.next takes the activity that login started and sets it up as a ValidateActivity.
        ValidateActivity validate = screens.next(login, ValidateActivity.class);
        type(validate, R.id.login_phonenum, email);
        validate.findViewById(R.id.btnGetCode).performClick();
        waitForToast(answer);
        return validate;
    }

    @Test
    public void forgottenPasswordIsResetByMailedCode() throws Exception {
        Host.register("eve@example.com", "secret6");
        ValidateActivity validate = askCode("eve@example.com", R.string.sendSuccess);
        // The code the server recorded for this address is typed in, so the next step must be
        // accepted.
        type(validate, R.id.inputCode, server.lastCode("eve@example.com"));
        validate.findViewById(R.id.btnNext).performClick();
        ResetPwdActivity reset = screens.next(validate, ResetPwdActivity.class);
        type(reset, R.id.edtpwd, "newsecret");
        type(reset, R.id.reInputPwd, "newsecret");
        reset.findViewById(R.id.btnNext).performClick();
        waitForToast(R.string.resetPwdSuccess);

        LoginActivity login = screens.next(reset, LoginActivity.class);
        type(login, R.id.login_phonenum, "eve@example.com");
        type(login, R.id.login_pwd, "newsecret");
        login.findViewById(R.id.login_login).performClick();
        screens.next(login, MainActivity.class);
        // one login screen handled it: no second main screen follows
        Host.waitFor(() -> false, 500);
        // peek leaves the queue as it is. null means the login click started only the one
        // MainActivity that screens.next already took.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void unknownEmailGetsTheServersAnswer() throws Exception {
        askCode("nobody@example.com", R.string.accountNoExist);
    }

    @Test
    public void wrongCodeGetsTheServersAnswer() throws Exception {
        Host.register("fay@example.com", "secret7");
        ValidateActivity validate = askCode("fay@example.com", R.string.sendSuccess);
        String code = server.lastCode("fay@example.com");
        // Any code other than the recorded one is wrong. 2222 is used only when the recorded code
        // is 1111; otherwise 1111 is used.
        type(validate, R.id.inputCode, code.equals("1111") ? "2222" : "1111");
        validate.findViewById(R.id.btnNext).performClick();
        waitForToast(R.string.codeError);
    }
}
