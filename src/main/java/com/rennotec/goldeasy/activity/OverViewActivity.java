/*
 * Shows today's activity summary from HomePersenter: the date in the title, the distance, the
 * steps against the goal as progress views and a percentage, and zero to five stars by fifths of
 * the goal. The start row opens TrackActivity. The presenter is refreshed before any of its values
 * are read.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.present.HomePersenter;
import com.rennotec.goldeasy.utils.DensityUtils;
import com.rennotec.goldeasy.utils.TimeUtil;
import com.rennotec.goldeasy.view.CaroStraightLine;
import com.rennotec.goldeasy.view.ShareProgressView;
import com.rennotec.goldeasy.view.RatingBarView;
import com.rennotec.goldeasy.view.TopTitleLableView;

import java.text.DecimalFormat;

public class OverViewActivity extends Activity implements View.OnClickListener {
    TopTitleLableView titleView;
    ShareProgressView progressView;
    HomePersenter presenter;

    TextView distanceText;
    CaroStraightLine stepBar;
    RatingBarView ratingBar;


    TextView stepValueText;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The start row opens TrackActivity.
            case R.id.rlStart:
                   this.startActivity(new Intent(OverViewActivity.this, TrackActivity.class));
                               break;
            case R.id.rlHistory:
                               break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);

        titleView = (TopTitleLableView) findViewById(R.id.topTitle);

        progressView = (ShareProgressView) findViewById(R.id.progressView);
        presenter=HomePersenter.getInstance(getApplicationContext());
        // The presenter is refreshed before any getter below is read.
        presenter.refreshData();


        distanceText=(TextView)findViewById(R.id.txtDistance);
        stepValueText=(TextView)findViewById(R.id.stepValue);
        ratingBar=(RatingBarView)findViewById(R.id.custom_ratingbar);

        // Always shows two decimals; for example, 3.456 becomes "3.46".
        DecimalFormat df = new DecimalFormat("0.00");

        distanceText.setText(df.format(presenter.getTodayDistance())+" Km");


        stepBar= (CaroStraightLine)findViewById(R.id.stepBar)   ;
        findViewById(R.id.rlStart).setOnClickListener(this);
        findViewById(R.id.rlHistory).setOnClickListener(this);

        titleView.setOnBackListener(new TopTitleLableView.OnBackListener() {
            @Override
            public void onBack() {
               OverViewActivity.this.finish();
            }
        });
        // Same status bar and title layout handling as the other screens: 72 dp high, with 22 dp
        // of top padding.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup.LayoutParams layoutParams=titleView.getTitleRl().getLayoutParams();
            layoutParams.height= DensityUtils.dip2px(getApplicationContext(),72f);
            titleView.setLayoutParams(layoutParams);
            titleView.getTitleRl().setLayoutParams(layoutParams);
            titleView.getBackView().setPadding(DensityUtils.dip2px(getApplicationContext(),14f),DensityUtils.dip2px(getApplicationContext(),22f),0,0);
            titleView.getTitleView().setPadding(0,DensityUtils.dip2px(getApplicationContext(),22f),0,0);
        }
        titleView.setTitleText(TimeUtil.nowDate());
        progressView.setMaxValue(presenter.getStepGoal());
        progressView.setStepValue(presenter.getTodaySteps());
        // The progress value is getTodaySteps, measured against getStepGoal.
        int steps= presenter.getTodaySteps(), goal= presenter.getStepGoal();
        // When the goal is met or exceeded the text is capped at 100%; otherwise integer division
        // truncates. For example, 4321 of 10000 gives 432100 / 10000 = 43, shown as "43%".
        if(steps>= goal)
            stepValueText.setText("100%");
        else
          stepValueText.setText(steps*100/ presenter.getStepGoal()+"%");

        stepBar.setMAXVALUE(presenter.getStepGoal());
        // The step bar is given the steps and today's calories.
        stepBar.setAniStep(presenter.getTodaySteps(), presenter.getTodayCalories());
        // one star per fifth of the goal
        int unit = goal /5;
        // The stars are only for display and cannot be changed by the user.
        ratingBar.setClickable(false);
        // With a goal of 10000 the unit is 2000, so 1999 steps shows no star and 4321 steps falls
        // in the 4000 to 5999 range, giving 2 stars.
        if(steps<unit )
            return;
        if(steps >=unit  && steps<unit *2) {
            ratingBar.setStar(1, true);
            return;
        }
        if(steps >=unit *2  && steps<unit *3) {
            ratingBar.setStar(2, true);
            return;
        }
        if(steps >=unit *3  && steps<unit *4) {
            ratingBar.setStar(3, true);
            return;
        }
        if(steps >=unit *4  && steps<unit *5) {
            ratingBar.setStar(4, true);
            return;
        }
        // Reached when steps are at least five units. Because unit is truncated, a goal of 10004
        // gives a unit of 2000, so 10000 steps already earns 5 stars.
        ratingBar.setStar(5, true);




    }
}
