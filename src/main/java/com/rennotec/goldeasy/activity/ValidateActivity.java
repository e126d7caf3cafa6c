/*
 * Runs a two-step email check before a password reset. The get-code button validates the email and
 * the network, sends a code request through HttpImpl and shows a loading dialog. The next button
 * validates the trimmed email, the code length and the network, then sends the email and code for
 * checking. Both replies come back as EventBus events handled by the two @Subscribe methods. The
 * activity registers in onCreate and unregisters in onDestroy, so replies are only handled while
 * it exists.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.entity.ValideCode;
import com.rennotec.goldeasy.eventbus.CommonEmailCodeResult;
import com.rennotec.goldeasy.eventbus.CommonValideEmailCodeResult;
import com.rennotec.goldeasy.http.HttpImpl;
import com.rennotec.goldeasy.utils.NetUtils;
import com.rennotec.goldeasy.utils.Utils;
import com.rennotec.goldeasy.view.LoadDataDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 验证码验证界面
 */
public class ValidateActivity extends Activity {

    EditText emailInput, codeInput;
    Button getCodeButton, nextButton;
    /**
     * One field is shared by showLoading and hideLoading, so hideLoading only acts on the most
     * recently shown dialog.
     */
    LoadDataDialog loadDialog;

    private void setListeners() {

        getCodeButton.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isEmail(emailInput
                        .getText().toString())) {
                    Utils.showToast(getApplicationContext(),
                            getString(R.string.email_illegal));

                } else if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                    Utils.showToast(getApplicationContext(),
                            getString(R.string.netNoUse));

                }else {
                    // The request goes out before the dialog is shown. The dialog is removed only
                    // by hideLoading in onGetCode, because it cannot be cancelled by the user.
                    HttpImpl.getInstance().sendEmailCode(emailInput.getText().toString());
                    showLoading();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email check and the request use the trimmed text, while the get-code button
                // checks the untrimmed text.
                if (!Utils.isEmail(emailInput
                        .getText().toString().trim())) {
                    Utils.showToast(getApplicationContext(),
                            getString(R.string.email_illegal));
                } else if (codeInput
                        .getText().toString().trim()
                        .length() < 4) {
                    Utils.showToast(getApplicationContext(),
                            getString(R.string.codeFormatError));

                } else if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                    Utils.showToast(getApplicationContext(),
                            getString(R.string.netNoUse));

                } else {
                    ValideCode code = new ValideCode();
                    code.setEmail(emailInput.getText().toString().trim());
                    code.setCode(codeInput.getText().toString().trim());
                    // No loading dialog is shown for this request, so repeated taps can send it
                    // more than once. The reply is handled in onValideCode.
                    HttpImpl.getInstance().validateCode(code);
                }

            }
        });

    }

    void showLoading() {
        // If a dialog is already showing, nothing new is created, so repeated taps do not stack
        // dialogs.
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new LoadDataDialog(ValidateActivity.this, "getCode");
            loadDialog.setCancelable(false);
            loadDialog.setCanceledOnTouchOutside(false);
            loadDialog.show();

        }
    }

    void hideLoading() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        // Registering before the listeners are set ensures the subscriber exists before any
        // request can be sent.
        EventBus.getDefault().register(this);
        emailInput = (EditText) findViewById(R.id.login_phonenum);
        codeInput = (EditText) findViewById(R.id.inputCode);
        getCodeButton = (Button) findViewById(R.id.btnGetCode);
        nextButton = (Button) findViewById(R.id.btnNext);


        setListeners();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reply codes map to messages: "1" means sent, "10005" means sending failed, "10003" means no
     * such account, and any other code shows the timeout message. A null code throws on equals.
     */
    @Subscribe
    public void onGetCode(CommonEmailCodeResult result){
        hideLoading();
        if (result.getCode().equals("1")){
            Utils.showToast(getApplicationContext(), getString(R.string.sendSuccess));
        }else if (result.getCode().equals("10005")){
            Utils.showToast(getApplicationContext(), getString(R.string.codeSendFaild));
        }else if (result.getCode().equals("10003")) {
            Utils.showToast(getApplicationContext(), getString(R.string.accountNoExist));
        }else{
            Utils.showToast(getApplicationContext(), getString(R.string.linktimeout));
        }
    }

   @Subscribe
    public void onValideCode(CommonValideEmailCodeResult result){
       // On "1" the email is read again from the field when the reply arrives, not kept from the
       // request. "10009" asks for a new code, "10006" reports a wrong code, and anything else
       // shows the timeout message.
       if (result.getCode().equals("1")){
           Intent resetIntent = new Intent(ValidateActivity.this, ResetPwdActivity.class);
           resetIntent.putExtra("email", emailInput.getText().toString().trim());
           startActivity(resetIntent);
       }else if (result.getCode().equals("10009")){
           Utils.showToast(getApplicationContext(), getString(R.string.reGetCode));
       }else if (result.getCode().equals("10006")) {
           Utils.showToast(getApplicationContext(), getString(R.string.codeError));
       }else{
           Utils.showToast(getApplicationContext(), getString(R.string.linktimeout));
       }
   }

}
