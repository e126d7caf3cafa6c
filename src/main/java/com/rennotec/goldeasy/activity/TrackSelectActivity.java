/*
 * Runs the record home screen. onCreate reads today's distance, today's steps and the step goal
 * once from the HomePersenter singleton and shows them. It then routes taps on the start and
 * history layouts through one click listener. A tap on start checks GPS first; if GPS is off it
 * shows a dialog instead of a tracking screen, and if GPS is on it picks the map screen from
 * MyApplication.country. On API 19 and later the title bar is made taller and padded so it sits
 * below the translucent status bar.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.present.HomePersenter;
import com.rennotec.goldeasy.utils.DensityUtils;
import com.rennotec.goldeasy.utils.LocationServiceUtils;
import com.rennotec.goldeasy.view.ShareProgressView;
import com.rennotec.goldeasy.view.TopTitleLableView;

import java.text.DecimalFormat;

/**
 * 记录主页
 */

public class TrackSelectActivity extends Activity implements View.OnClickListener {

    TopTitleLableView titleView;
    ShareProgressView progressView;
    HomePersenter presenter;
    TextView stepValueView;
    RelativeLayout startLayout, historyLayout;

    @Override
    public void onClick(View v) {
        // Both layouts registered in onCreate share this listener and are told apart by view id;
        // any other id is ignored.
        switch (v.getId()) {
            case R.id.rlStart:
                // GPS is checked only at the moment of the tap. If the user comes back from
                // settings with GPS on, they must tap start again.
                if (!LocationServiceUtils.isGpsEnabled(getApplicationContext())) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    // With cancelable set, the back key dismisses the dialog without finishing the
                    // activity; only the negative button closes the screen.
                    dialog.setCancelable(true);
                    dialog.setTitle(getString(R.string.gpsNotOpen));
                    dialog.setMessage(getString(R.string.gpsTip));
                    dialog.setPositiveButton(getString(R.string.goSetting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // The dialog is closed before the settings screen opens, and this
                            // activity stays underneath, so leaving settings returns here.
                            LocationServiceUtils.openLocationSettings(getApplicationContext());
                        }
                    });
                    dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Cancel closes the dialog and also finishes the activity, so
                            // declining GPS leaves the record screen entirely.
                            finish();
                        }
                    });
                    dialog.create().show();

                    return;
                }
                Intent it = null;
                // Any country other than the exact string "中国" opens GoogleMapActivity, and
                // only that exact value opens TrackActivity. A null country throws here.
                if (!MyApplication.country.equals("中国")) {
                    it = new Intent(this, GoogleMapActivity.class);
                    startActivity(it);
                } else {
                    it = new Intent(this, TrackActivity.class);
                    startActivity(it);
                }

                break;

            case R.id.rlHistory:
                Intent it2 = new Intent(this, HistoryTrackActivity.class);
                startActivity(it2);
                break;

            default:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_run);
        titleView = (TopTitleLableView) findViewById(R.id.topTitle);
        progressView = (ShareProgressView) findViewById(R.id.progressView);

        // All presenter values are read only here and not in onResume, so the distance and steps
        // stay as they were until the activity is created again.
        presenter = HomePersenter.getInstance(getApplicationContext());

        stepValueView = (TextView) findViewById(R.id.txtStepValue);
        historyLayout = (RelativeLayout) findViewById(R.id.rlHistory);
        startLayout = (RelativeLayout) findViewById(R.id.rlStart);
        historyLayout.setOnClickListener(this);
        startLayout.setOnClickListener(this);

        // The "0.00" pattern always shows two decimals: 3.456 is shown as "3.46 Km", and 0 as
        // "0.00 Km".
        DecimalFormat df = new DecimalFormat("0.00");
        stepValueView.setText(df.format(presenter.getTodayDistance()) + " Km");


        titleView.setOnBackListener(new TopTitleLableView.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });

        // FLAG_TRANSLUCENT_STATUS is only available from API 19, so older versions keep the normal
        // status bar and the default title height.
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏，标题栏加高以避开状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // One LayoutParams object is given to both the title view and its inner layout, so
            // both get the same 72 dp height.
            ViewGroup.LayoutParams lp = titleView.getTitleRl()
                    .getLayoutParams();
            lp.height = DensityUtils.dip2px(
                    getApplicationContext(), 72);
            titleView.setLayoutParams(lp);
            titleView.getTitleRl().setLayoutParams(lp);
            // The 22 dp top padding moves the back icon below the status bar, and the 14 dp left
            // padding keeps it off the screen edge.
            titleView.getBackView()
                    .setPadding(DensityUtils.dip2px(getApplicationContext(), 14), DensityUtils
                            .dip2px(getApplicationContext(), 22), 0, 0);
            titleView.getTitleView().setPadding(0, DensityUtils
                    .dip2px(getApplicationContext(), 22), 0, 0);
        }


        // getTodaySteps() is today's step count (StepModelImpl), shown against the step goal.
        progressView.setMaxValue(presenter.getStepGoal());
        // The goal is set as the maximum before the step value, so the value is drawn against the
        // current goal.
        progressView.setStepValue(presenter.getTodaySteps());
    }
}
