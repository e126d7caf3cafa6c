/*
 * Sets a new password for the account whose email arrives in the "email" extra. Both entries must
 * be at least 6 characters after trimming and equal, and the password is then MD5-hashed twice and
 * sent with resetPassword. The reply arrives as a CommonResetPwdResult event on EventBus, which is
 * registered in onCreate and unregistered in onDestroy. Code "1" reports success and returns to
 * LoginActivity, "10003" reports an unknown account, and any other code shows a timeout message.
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
import com.rennotec.goldeasy.eventbus.CommonResetPwdResult;
import com.rennotec.goldeasy.http.HttpImpl;
import com.rennotec.goldeasy.utils.MD5Util;
import com.rennotec.goldeasy.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

// 忘记密码
public class ResetPwdActivity extends Activity    {


   EditText  pwdEdit;
  EditText confirmPwdEdit;
  Button nextButton;
  String email;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);
        EventBus.getDefault().register(this);
        pwdEdit=(EditText)findViewById(R.id.edtpwd);
        confirmPwdEdit=(EditText)findViewById(R.id.reInputPwd);
        nextButton=(Button)findViewById(R.id.btnNext);
        email=getIntent().getStringExtra("email");
        setupNextButton();
    }

    private void setupNextButton(){

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is checked on the trimmed text before equality, so leading and trailing
                // spaces are neither counted nor sent.
                if(pwdEdit.getText().toString().trim().length()<6||confirmPwdEdit.getText().toString().trim().length()<6){

                    Utils.showToast(getApplicationContext(), getString(R.string.pwd_tip));
                    return;
                }

                if (!pwdEdit.getText().toString().trim().equals(confirmPwdEdit.getText().toString().trim())) {

                    Utils.showToast(getApplicationContext(), getString(R.string.pwdError));
                    return;
                }
                LoginUser user=new LoginUser();
                user.setUserName(email);
                // The trimmed password is hashed with MD5, and that hash is hashed again.
                user.setPassword(MD5Util.toMd5(MD5Util.toMd5(pwdEdit.getText().toString().trim())));
                HttpImpl.getInstance().resetPassword(user);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onResetPwd(CommonResetPwdResult result) {

        if(result.getCode().equals("1")){

            Utils.showToast(getApplicationContext(), getString(R.string.resetPwdSuccess));
            // With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in the task, the
            // activities above it, this one included, are closed instead of a new login screen
            // being stacked.
            startActivity(new Intent(ResetPwdActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }else if(result.getCode().equals("10003")){

            Utils.showToast(getApplicationContext(), getString(R.string.accountNoExist));
        }else {

            Utils.showToast(getApplicationContext(), getString(R.string.linktimeout));
        }
    }
}
