/*
 * A vertical, centred LinearLayout that builds its own two TextViews, a large step count above a
 * goal line, both in text_color; setStep and setStepGoal only replace their text.
 */
package com.rennotec.goldeasy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennotec.goldeasy.R;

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
        stepView.setTextColor(getResources().getColor(R.color.text_color));
        addView(stepView);
        goalView = new TextView(context);
        goalView.setTextColor(getResources().getColor(R.color.text_color));
        addView(goalView);
    }

    public void setStep(int step) {
        stepView.setText(String.valueOf(step));
    }

    public void setStepGoal(int goal) {
        // A goal of 8000 shows "/ 8000".
        goalView.setText("/ " + goal);
    }
}
