/*
 * Base for the app's screens. Once a layout is set, it wires the shared title bar's back action to
 * finish. On API 19 and above it makes the status bar translucent and enlarges the title bar so
 * its contents clear it. It also registers the screen with the HardSdk singleton as a device
 * callback, from setContentView until onDestroy. The callback bodies are empty, for subclasses to
 * override.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.rennotec.goldeasy.Jinterface.IHardSdkCallback;
import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.utils.DensityUtils;
import com.rennotec.goldeasy.view.TopTitleLableView;

public class BaseActivity extends Activity implements IHardSdkCallback {

    public TopTitleLableView titleView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart of the registration made in setContentView.
        HardSdk.getInstance().removeHardSdkCallback(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout passed here must contain a TopTitleLableView with id topTitle, or the next
        // line fails on null.
        titleView = (TopTitleLableView) findViewById(R.id.topTitle);
        titleView.setOnBackListener(new TopTitleLableView.OnBackListener() {

            @Override
            public void onBack() {
                finish();
            }
        });

        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup.LayoutParams params = titleView.getTitleRl().getLayoutParams();
            // 72dp total height, of which the 22dp top padding below keeps the back button and
            // title below the translucent status bar.
            params.height = DensityUtils.dip2px(getApplicationContext(), 72f);
            titleView.setLayoutParams(params);
            titleView.getTitleRl().setLayoutParams(params);
            titleView.getBackView()
                    .setPadding(DensityUtils.dip2px(getApplicationContext(), 14f), DensityUtils.dip2px(getApplicationContext(), 22f), 0,
                            0);
            titleView.getTitleView().setPadding(0, DensityUtils.dip2px(getApplicationContext(), 22f), 0, 0);
        }

        // Registration happens on every setContentView call, so a screen that sets its layout
        // twice registers twice.
        HardSdk.getInstance().addHardSdkCallback(this);
    }


    @Override
    public void onResultReceived(int command, boolean success, Object resultObj) {

    }

    @Override
    public void onRealDataValue(int value, int status) {

    }

    @Override
    public void onRealDataFloat(int goal, float distanceKm, int steps, boolean bool) {

    }

    @Override
    public void onRealDataArrays(int totalMinutes, int lightMinutes, int deepMinutes, int[] states, int[] endTimes,
                                 int[] lengths) {

    }

}
