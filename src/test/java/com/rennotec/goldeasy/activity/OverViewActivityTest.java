/*
 * Checks that the overview screen turns today's saved steps into a goal percentage, filled stars
 * and a distance. Store.fresh prepares storage and SqlHelper saves one StepInfos row for
 * Store.USER before the activity is built, so the screen reads it during setup.
 */
package com.rennotec.goldeasy.activity;

import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.Store;
import com.rennotec.goldeasy.entity.StepInfos;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OverViewActivityTest {

    @Test
    public void showsTodaysShareOfTheGoalWithItsStars() throws Exception {
        Store.fresh(RuntimeEnvironment.getApplication());
        // 6500 steps showing as 65% means the goal after Store.fresh is 10000 steps: 6500 / 10000
        // = 65%.
        SqlHelper.getInstance().saveStepInfos(Store.USER, new StepInfos(TimeUtil.nowDate(), 6500, 260, 4.72f, null));

        OverViewActivity screen = Robolectric.buildActivity(OverViewActivity.class).setup().get();

        assertEquals("65%", ((TextView) screen.findViewById(R.id.stepValue)).getText().toString());
        ViewGroup stars = (ViewGroup) screen.findViewById(R.id.custom_ratingbar);
        int filled = 0;
        // Selected children count as filled stars, and three are expected at 65%.
        for (int i = 0; i < stars.getChildCount(); i++) {
            if (stars.getChildAt(i).isSelected()) filled++;
        }
        assertEquals(3, filled);
        assertEquals("4.72 Km", ((TextView) screen.findViewById(R.id.txtDistance)).getText().toString());
    }
}
