/*
 * Measures heart rate from a connected band: tapping the heart image starts or stops the band's
 * rate test through HardSdk, and readings arrive through onRealDataValue. Each reading between 10
 * and 220 is stored with its timestamp and updates the current, minimum and maximum values while a
 * 60-second countdown runs. The countdown ending, a stop report, a second tap or leaving the
 * screen ends the measurement. A stop report replaces the shown current rate with the integer mean
 * of the stored samples, and every text update is posted through a handler message.
 */
package com.rennotec.goldeasy.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.utils.DigitalTrans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HeartRateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView heartImage;
    private AnimationDrawable heartAnim;
    private ImageView heartLine;
    private AnimationDrawable lineAnim;
    private boolean measuring;        // 是否正在测量心率
    private TextView avgText;        // 当前脉率
    private TextView maxText;        // 最大脉率
    private TextView minText;        // 最小脉率
    private TextView countText;

    /**
     * Start values 200 and 0 are restored for each new measurement; a sample sets the minimum only
     * if it is below 200.
     */
    private int minRate = 200;        // 最小脉率
    private int maxRate = 0;        // 最大脉率
    /**
     * Samples are keyed by arrival time in milliseconds, so two samples in the same millisecond
     * keep only the later one.
     */
    private Map<Long, Integer> rateSamples = new HashMap<Long, Integer>();    // 心率样本

    private String logTag = HeartRateActivity.class.getSimpleName();    // 日志标签


    @Override
    public void onRealDataFloat(int goal, float distanceKm, int steps, boolean bool) {

    }

    /**
     * The rate shown as current: the last accepted sample, or the mean after a stop report.
     */
    int currentRate = 0;

    final int MSG_UPDATE = 10;

    /**
     * All text updates run through this handler, posted from onRealDataValue.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == MSG_UPDATE) {
                updateTexts();
            }
        }
    };

    void updateTexts() {
        avgText.setText(currentRate + "");
        maxText.setText(String.valueOf(maxRate));
        minText.setText(String.valueOf(minRate));
    }

    @Override
    public void onRealDataValue(int reportValue, int reportType) {
        int rate;
        // Report type 1 ends a measurement. Repeated stop reports are ignored once measuring is
        // false. The final shown rate is the integer mean of this measurement's samples.
        if (reportType == 1) {        // 测量停止
            if (!measuring) return;
            measuring = false;
            heartAnim.stop();
            lineAnim.stop();
            tickCount = 0;
            // The countdown is cancelled, then onFinish resets its text and stops the device test.
            timer.cancel();
            timer.onFinish();
            hasTicked = false;
            // 取心率平均值
            ArrayList<Integer> validRateList = new ArrayList<Integer>(rateSamples.values());
            long rateSum = 0;
            for(int sample : validRateList) {
                rateSum += sample;
            }
            // A stop report with no stored samples shows 0.
            rate = validRateList.isEmpty() ? 0 : (int) (rateSum / validRateList.size());
        } else {                        // 测量中
            rate = reportValue; // 获取脉率
            // Readings below 10 or above 220 are dropped without touching the display or the
            // measuring state.
            if(rate < 10) return;
            if(rate > 220) return;
            // A sample arriving while not measuring starts a new measurement: old samples and
            // extremes are cleared, the animations start, and the countdown starts unless it has
            // already ticked.
            if (!measuring) {        // 新的测量: 清除上次的样本
                rateSamples.clear();
                minRate = 200;
                maxRate = 0;
            }
            rateSamples.put(System.currentTimeMillis(), rate);
            if (!measuring) {
                heartAnim.start();
                lineAnim.start();
                // hasTicked stays true until the countdown finishes or is cancelled, so incoming
                // samples never restart a countdown that is already running.
                if (!hasTicked) {
                    tickCount = 0;
                    timer.start();
                    countText.setVisibility(View.VISIBLE);
                }
            }
            measuring = true;
            if (rate < minRate) {        // 最小脉率
                minRate = rate;
            }
            if (rate > maxRate) {        // 最大脉率
                maxRate = rate;
            }
        }
        currentRate = rate;
        handler.sendEmptyMessage(MSG_UPDATE);
    }

    @Override
    public void onRealDataArrays(int totalMinutes, int lightMinutes, int deepMinutes, int[] states, int[] endTimes, int[] lengths) {

    }

    @Override
    public void onResultReceived(int command, boolean success, Object resultObj) {

    }

    int tickCount = 0;

    /**
     * Set by the first countdown tick and cleared on finish or stop.
     */
    boolean hasTicked = false;

    /**
     * A 60-second countdown with 1-second ticks showing the remaining seconds; when it finishes it
     * stops the band test and the animations if the band is still connected.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onFinish() {
            tickCount = 0;
            hasTicked = false;
            countText.setVisibility(View.INVISIBLE);
            countText.setText("00 s");
            /**
             * 关闭
             */
            if (MyApplication.isConnected()) {
                HardSdk.getInstance().stopRateTest();
                heartAnim.stop();
                lineAnim.stop();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tickCount++;
            // Remaining whole seconds, such as 59 then 58, passed through DigitalTrans.padToEven
            // before the unit is appended.
            countText.setText(DigitalTrans.padToEven((millisUntilFinished / 1000) + "") + " s");
            countText.setVisibility(View.VISIBLE);
            hasTicked = true;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heart_image://测量
                // Starting and stopping both need a connected band; without one, the branch skips
                // its return and reaches the toast below.
                if (!measuring) {
                    /**
                     * 开启
                     */
                    if (MyApplication.isConnected()) {
                        // A manual start clears the previous samples and extremes before asking
                        // the band to measure.
                        rateSamples.clear();
                        minRate = 200;
                        maxRate = 0;
                        HardSdk.getInstance().startRateTest();
                        heartAnim.start();
                        lineAnim.start();
                        timer.start();
                        countText.setVisibility(View.VISIBLE);
                        measuring = true;
                        return;
                    }
                } else {
                    /**
                     * 关闭
                     */
                    if (MyApplication.isConnected()) {
                        HardSdk.getInstance().stopRateTest();
                        heartAnim.stop();
                        lineAnim.stop();
                        // A manual stop cancels the countdown without running onFinish, so the
                        // remaining-seconds text is kept but hidden.
                        tickCount = 0;
                        timer.cancel();
                        hasTicked = false;
                        measuring = false;
                        countText.setVisibility(View.INVISIBLE);
                        return;
                    }
                }

                Toast.makeText(this.getApplicationContext(), getString(R.string.bracelet_notlink),
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate);
        initViews();
        setupAnimations();
    }

    private void initViews() {
        heartImage = (ImageView) findViewById(R.id.heart_image);
        heartLine = (ImageView) findViewById(R.id.heart_line);
        avgText = (TextView) findViewById(R.id.heart_avg_text);
        maxText = (TextView) findViewById(R.id.heart_max_text);
        minText = (TextView) findViewById(R.id.heart_min_text);
        countText = (TextView) findViewById(R.id.txtcCountDown);
    }

    private void setupAnimations() {
        heartImage.setOnClickListener(this);

        // Both frame animations become view backgrounds; the start and stop calls elsewhere drive
        // them.
        heartAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.heart_rate);
        lineAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.heart_line);
        heartImage.setBackground(heartAnim);
        heartLine.setBackground(lineAnim);

        // Hides the title bar's back control.
        titleView.getBackView().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onBackClick: ");
        // Stops any running device test and the countdown when the screen goes away, so the band
        // does not keep measuring.
        timer.cancel();
        if (MyApplication.isConnected()) {
            HardSdk.getInstance().stopRateTest();
        }
        finish();
    }
}
