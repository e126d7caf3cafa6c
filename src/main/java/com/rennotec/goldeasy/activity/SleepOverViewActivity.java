/*
 * Shows the sleep summary from the HomePersenter singleton: total sleep against the user's goal on
 * a progress ring, deep and light sleep durations, and how many awake stages occurred. All work
 * happens once in onCreate right after the presenter refreshes its data, so the values do not
 * change while the screen stays open.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.present.HomePersenter;
import com.rennotec.goldeasy.utils.DensityUtils;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.rennotec.goldeasy.utils.TimeUtil;
import com.rennotec.goldeasy.view.ShareProgressView;
import com.rennotec.goldeasy.view.TopTitleLableView;

public class SleepOverViewActivity extends Activity implements View.OnClickListener{
    TopTitleLableView titleView;
    TextView deepSleepView, lightSleepView,soberSleepView,stepValueView;
    ShareProgressView progressView;
    HomePersenter persenter;
    MySharedPf sharedPf;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleepoverview);
        titleView = (TopTitleLableView) findViewById(R.id.topTitle);
        progressView = (ShareProgressView) findViewById(R.id.progressView);
        persenter = HomePersenter.getInstance(getApplicationContext());
        persenter.refreshData();

        deepSleepView = (TextView) findViewById(R.id.deepSleep);
        lightSleepView = (TextView) findViewById(R.id.lightSleep);
        soberSleepView = (TextView) findViewById(R.id.soberSleep);
        stepValueView = (TextView) findViewById(R.id.stepValue);
        sharedPf = MySharedPf.getInstance(getApplicationContext());
        titleView.setOnBackListener(new TopTitleLableView.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });

        // With a translucent status bar the window draws beneath it, so the title area is made
        // 72dp tall and its back button and title text are pushed down 22dp.
        if(Build.VERSION.SDK_INT>=19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // The same params object is applied to both the title view and its inner layout, so
            // both get the 72dp height.
            ViewGroup.LayoutParams layoutParams = titleView.getTitleRl().getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(getApplicationContext(), 72);
            titleView.setLayoutParams(layoutParams);
            titleView.getTitleRl().setLayoutParams(layoutParams);
            titleView.getBackView().setPadding(DensityUtils.dp2px(getApplicationContext(), 14), DensityUtils.dp2px(getApplicationContext(), 22), 0, 0);
            titleView.getTitleView().setPadding(0, DensityUtils.dp2px(getApplicationContext(), 22), 0, 0);
        }
        // Goal in minutes, e.g. 7 hours 30 minutes gives 450, and the defaults give 480.
        int sleepGoalMinutes = sharedPf.getInt("sleep_target_hour", 8) * 60 + sharedPf.getInt("sleep_target_minitue", 0);
        progressView.setMaxValue(sleepGoalMinutes);// 获取睡眠目标值
        progressView.setStepValue(persenter.getTotalSleep());

        int awakeTimes = 0;

        // Each duration is shown only when above zero; otherwise the layout's text stays.
        if (persenter.getTotalSleep() > 0)
            stepValueView.setText(TimeUtil.hoursPadded(persenter.getTotalSleep()) + " " + getResources().getString(R.string.hr) + " " + TimeUtil.minutesPadded(persenter.getTotalSleep()) + " " + getResources().getString(R.string.min));

        if (persenter.getDeepSleep()  > 0)
            deepSleepView.setText(TimeUtil.hoursPadded(persenter.getDeepSleep()) + " " + getResources().getString(R.string.hr) + " " + TimeUtil.minutesPadded(persenter.getDeepSleep()) + " " + getResources().getString(R.string.min));

        if (persenter.getLightSleep() > 0)
            lightSleepView.setText(TimeUtil.hoursPadded(persenter.getLightSleep()) + " " + getResources().getString(R.string.hr) + " " + TimeUtil.minutesPadded(persenter.getLightSleep()) + " " + getResources().getString(R.string.min));


        // The awake count is the number of stage entries equal to 2, e.g. [1,2,0,2] gives "2
        // Times"; with no stage array it shows "0 Times".
        if (persenter.getSleepStages()!= null) {
            int[] sleepStates = persenter.getSleepStages();
            int count = 0;
            for (int j = 0; j < sleepStates.length; j++) {
                if (sleepStates[j] == 2)
                    count++;
            }
            awakeTimes = count;
        }
        soberSleepView.setText(awakeTimes + " Times");
    }
}
