/*
 * Signs a user in by email and password: the button checks the email form and a minimum password
 * length of six, hashes the password, and hands a LoginUser to HttpImpl, while onLogin receives
 * the server's answer through EventBus. A successful answer stores the account, hashed password,
 * auto-login flag and profile in MySharedPf, sets MyApplication's token and account, and opens
 * MainActivity; other codes only show a message. When auto-login was left on, onCreate resends the
 * stored account and hash without waiting for input.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.entity.LoginUser;
import com.rennotec.goldeasy.entity.UserBean;
import com.rennotec.goldeasy.eventbus.CommonloginResult;
import com.rennotec.goldeasy.http.HttpImpl;
import com.rennotec.goldeasy.mvpview.LoginView;
import com.rennotec.goldeasy.utils.Conversion;
import com.rennotec.goldeasy.utils.MD5Util;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.rennotec.goldeasy.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

// 登录
public class LoginActivity extends Activity implements LoginView {

    EditText accountInput;
    EditText pwdInput;
    Button loginButton;
    String account;
    String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered before any login call, including the auto-login at the end of onCreate, so
        // the result event has a subscriber; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        accountInput = (EditText) findViewById(R.id.login_phonenum);
        pwdInput = (EditText) findViewById(R.id.login_pwd);
        loginButton = (Button) findViewById(R.id.login_login);
        findViewById(R.id.txtSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SetupActivity.class));
            }
        });
        findViewById(R.id.forgetPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ValidateActivity.class));
            }
        });

        MySharedPf pf = MySharedPf.getInstance(getApplicationContext());
        String savedAccount = pf.getString("account");
        if (savedAccount != null) {
            accountInput.setText(savedAccount);
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = accountInput.getText().toString().trim();
                if (!Utils.isEmail(email)) {
                    Utils.showToast(getApplicationContext(), getString(R.string.email_illegal));
                    return;
                }
                String pwd = pwdInput.getText().toString().trim();
                if (pwd.length() < 6) {
                    Utils.showToast(getApplicationContext(), getString(R.string.pwd_tip));
                    return;
                }
                // The password is hashed twice, MD5 of its MD5, and only that hash is kept, which
                // is why the stored value can be sent again as is.
                login(email, MD5Util.toMd5(MD5Util.toMd5(pwd)));
            }
        });

        // The stored password is already hashed, so auto-login sends it as it is.
        String savedPassword = pf.getString("password");
        // Auto-login needs the flag and both stored values; the flag is set only after a
        // successful login, alongside the account and hash.
        if (pf.getBoolean("isAutoLogin", false) && savedAccount != null && savedPassword != null) {
            login(savedAccount, savedPassword);
        }
    }

    private void login(String email, String hashedPwd) {
        // onLogin stores these fields, not values read from the result.
        account = email;
        password = hashedPwd;
        LoginUser user = new LoginUser();
        user.setUserName(email);
        user.setPassword(hashedPwd);
        HttpImpl.getInstance().login(user);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogin(CommonloginResult result) {
        // Code "1" is success; "10003" and "10004" get their own messages and any other code is
        // shown as a timeout.
        if (result.getCode().equals("1")) {
            UserBean user = result.getMsg();
            MySharedPf pf = MySharedPf.getInstance(getApplicationContext());
            pf.putString("userbean", Conversion.objectToBase64(user));
            pf.putString("account", account);
            pf.putString("password", password);
            pf.putBoolean("isAutoLogin", true);
            // the account's profile, as sign-up and the profile screen upload it
            pf.putString("nickname", user.getNickname());
            // Sex "0" picks the first entry of the sex array, any other value the second.
            pf.putString("sex", getResources().getStringArray(R.array.sex)["0".equals(user.getSex()) ? 0 : 1]);
            pf.putString("birth", user.getBirth());
            // Height unit "0" gets a double-quote mark appended, e.g. 70 becomes 70"; both unit
            // fields must be numeric strings for parseInt.
            pf.putString("height", "0".equals(user.getHeightOfUnit()) ? user.getHeight() + "\"" : user.getHeight());
            pf.putInt("heightType", Integer.parseInt(user.getHeightOfUnit()));
            pf.putString("weight", user.getWeight());
            pf.putInt("weightType", Integer.parseInt(user.getWeightOfUnit()));
            pf.putInt("target", user.getDailyGoals());
            // The sleep goal is in minutes and is split into hours and minutes, e.g. 450 gives 7
            // and 30.
            pf.putInt("sleep_target_hour", user.getSleepGoals() / 60);
            pf.putInt("sleep_target_minitue", user.getSleepGoals() % 60);
            // the account's photo address, which the profile screen loads; none clears the last one
            pf.putString("headimage", user.getAvatar());
            MyApplication.userToken = user.getToken();
            MyApplication.userAccount = account;
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (result.getCode().equals("10003")) {
            Utils.showToast(getApplicationContext(), getString(R.string.accountNoExist));
        } else if (result.getCode().equals("10004")) {
            Utils.showToast(getApplicationContext(), getString(R.string.pwdError));
        } else {
            Utils.showToast(getApplicationContext(), getString(R.string.linktimeout));
        }
    }
}
