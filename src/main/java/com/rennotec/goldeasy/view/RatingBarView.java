/*
 * Builds five square star views in code, each 24dp wide with a margin of a quarter star on each
 * side. setStar marks stars selected by position, and the rating_star drawable shows the selected
 * and unselected states.
 */
package com.rennotec.goldeasy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.rennotec.goldeasy.R;

/**
 * A row of five stars; setStar fills the first count of them.
 */
public class RatingBarView extends LinearLayout {

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 24dp in pixels, cut to an int: density 2 gives 48 px stars with 12 px margins.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 5; i++) {
            View star = new View(context);
            star.setBackgroundResource(R.drawable.rating_star);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 4, 0, size / 4, 0);
            addView(star, params);
        }
    }

    public void setStar(int count, boolean animate) {
        for (int i = 0; i < getChildCount(); i++) {
            // A count of 3 selects children 0 to 2; a count of 0 or less clears all five, and 5 or
            // more fills all five.
            getChildAt(i).setSelected(i < count);
        }
    }
}
