package com.rennotec.goldeasy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The home tab's step tile: today's steps above the goal.
 */
public class HomeModuleStepLayout extends LinearLayout {
    private TextView stepView;
    private TextView goalView;

    public HomeModuleStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        stepView = new TextView(context);
        stepView.setTextSize(32);
        addView(stepView);
        goalView = new TextView(context);
        addView(goalView);
    }

    public void setStep(int step) {
        stepView.setText(String.valueOf(step));
    }

    public void setStepGoal(int goal) {
        goalView.setText("/ " + goal);
    }
}
