package com.rennotec.goldeasy;

import android.content.Context;
import android.os.Looper;

import com.rennotec.goldeasy.entity.UserBean;
import com.rennotec.goldeasy.http.HttpImpl;
import com.rennotec.goldeasy.utils.MD5Util;
import com.rennotec.goldeasy.utils.MySharedPf;

import java.io.IOException;
import java.lang.reflect.Field;

import standin.AccountServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start: the stand-in servers on loopback, and waiting for the
 * main thread the way a phone runs it.
 */
public class Host {
    private static AccountServer account;

    /** One account stand-in per JVM: HttpImpl reads its address once. */
    public static synchronized AccountServer account() throws IOException {
        if (account == null) {
            account = new AccountServer(0);
            System.setProperty("goldeasy.server", account.getUrl());
        }
        return account;
    }

    /** A fresh install's prefs: MySharedPf keeps the first context it saw, so it is dropped. */
    public static void freshPrefs(Context context) throws Exception {
        Field instance = MySharedPf.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** An account on the account stand-in, made through the app's own HttpImpl. */
    public static void register(final String email, String pwd) throws Exception {
        UserBean user = new UserBean();
        user.setEmail(email);
        user.setPassword(MD5Util.toMd5(MD5Util.toMd5(pwd)));
        user.setNickname("Ann");
        HttpImpl.getInstance().register(user);
        if (!waitFor(new Condition() {
            public boolean met() { return account.user(email) != null; }
        })) throw new AssertionError("not registered: " + email);
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static boolean waitFor(Condition condition) throws InterruptedException {
        return waitFor(condition, 10000);
    }

    public static boolean waitFor(Condition condition, int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
