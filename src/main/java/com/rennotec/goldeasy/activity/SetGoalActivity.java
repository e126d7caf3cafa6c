/*
 * Goal-setting screen: tapping the move, sleep or weight row opens a picker dialog. Step and
 * weight choices are shown and written to MySharedPf at once, while the sleep choice only updates
 * the hour and minute text. The confirm button reads all four goals back from their text views,
 * stores them as ints and opens SignUpActivity. On API 19 and above the status bar is made
 * translucent and the title bar is enlarged and padded so its contents sit below it.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.utils.DensityUtils;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.rennotec.goldeasy.view.SetSleepGoalDialog;
import com.rennotec.goldeasy.view.SetStepGoalDialog;
import com.rennotec.goldeasy.view.SetWeightGoalDialog;
import com.rennotec.goldeasy.view.TopTitleLableView;

public class SetGoalActivity extends Activity implements View.OnClickListener {
    TopTitleLableView titleBar;
    TextView stepText;
    TextView sleepText;
    TextView weightText;
    TextView moveText;
    TextView sleepHourText;
    TextView sleepMinuteText;
    TextView weightGoalText;

    Button confirmButton;

    /**
     * Assigned in onCreate before initViews attaches the listeners that write to it.
     */
    MySharedPf prefs;
    SetStepGoalDialog stepDialog;
    SetWeightGoalDialog weightDialog;
    SetSleepGoalDialog sleepDialog;
    private void initViews(){
        stepText= (TextView) findViewById(R.id.step);
        moveText= (TextView) findViewById(R.id.move);
        sleepText= (TextView) findViewById(R.id.sleep);
        weightText= (TextView) findViewById(R.id.weight);
        sleepHourText= (TextView) findViewById(R.id.sleepHour);
        sleepMinuteText= (TextView) findViewById(R.id.sleepMinitue);
        weightGoalText= (TextView) findViewById(R.id.weightgoal);
        confirmButton= (Button) findViewById(R.id.login_login);
        moveText.setOnClickListener(this);
        sleepText.setOnClickListener(this);
        weightText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void showStepDialog(){
        // The pick is shown in stepText and stored as target right away, so it persists even if
        // confirm is never pressed.
        stepDialog=new SetStepGoalDialog(this,"", new SetStepGoalDialog.OnSelectItemValue() {
            @Override
            public void onSelected(String value) {
                stepText.setText(value);
                prefs.putInt("target",Integer.valueOf(value));
            }
        });
        stepDialog.show();
    }

    private void showWeightDialog(){
        weightDialog=new SetWeightGoalDialog(this, "weightgoal", new SetWeightGoalDialog.OnSelectItemValue() {
            @Override
            public void onSelected(String value) {
                weightGoalText.setText(value);
                prefs.putInt("weight_target",Integer.valueOf(value));//选择体重之后存储
            }
        });
        weightDialog.show();
    }

    private void showSleepDialog(){
        // The dialog is seeded with the current text as hour:minute, e.g. 8:30 when the views show
        // 8 and 30; the pick is not stored until confirm.
        sleepDialog=new SetSleepGoalDialog(this, sleepHourText.getText() + ":" + sleepMinuteText.getText(), new SetSleepGoalDialog.OnSelectItemValue() {
            @Override
            public void onSelected(String hour, String minute) {
                sleepHourText.setText(hour);
                sleepMinuteText.setText(minute);
            }
        });
        sleepDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.move://步数
                showStepDialog();
                break;
            case R.id.sleep:
                showSleepDialog();
                break;
            case R.id.weight:
                showWeightDialog();
                break;
            case R.id.login_login:
                // Each of the four text views must hold a decimal integer, otherwise
                // Integer.valueOf throws NumberFormatException and SignUpActivity is not opened;
                // values written before the failing one stay saved, and step and weight values
                // already stored by the dialogs are written again here.
                prefs.putInt("target",Integer.valueOf(stepText.getText().toString()));
                prefs.putInt("weight_target",Integer.valueOf(weightGoalText.getText().toString()));
                prefs.putInt("sleep_target_hour", Integer.valueOf(sleepHourText.getText().toString()));
                prefs.putInt("sleep_target_minitue",Integer.valueOf(sleepMinuteText.getText().toString()));
                Intent i=new Intent(SetGoalActivity.this,SignUpActivity.class);
                startActivity(i);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal);
        titleBar = (TopTitleLableView) findViewById(R.id.topTitle);
        titleBar.setOnBackListener(new TopTitleLableView.OnBackListener() {

            @Override
            public void onBack() {
                finish();
            }
        });
        prefs = MySharedPf.getInstance(getApplicationContext());

        //兼容4.4以上透明和悬浮
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // One LayoutParams object is applied to both the title bar view and its inner layout,
            // so both get the 72dp height.
            ViewGroup.LayoutParams lp = titleBar.getTitleRl().getLayoutParams();
            lp.height = DensityUtils.dip2px(getApplicationContext(), 72);
            titleBar.setLayoutParams(lp);
            titleBar.getTitleRl().setLayoutParams(lp);
            titleBar.getBackView().setPadding(DensityUtils.dip2px(getApplicationContext(), 14), DensityUtils.dip2px(getApplicationContext(), 22), 0, 0);
            titleBar.getTitleView().setPadding(0, DensityUtils.dip2px(getApplicationContext(), 22), 0, 0);
        }
        initViews();
    }
}
