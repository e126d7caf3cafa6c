/*
 * Shows one day's steps, heart rate and sleep as a page of the day pager, for the date its
 * position maps to. The int constructor turns the pager position into a date string and stores it
 * in the arguments, onCreate reads it back, and onCreateView draws the page through loadDayData
 * from the stored data for that date. Afterwards, SyncStatus and UpdateSleep events send message 1
 * to handler, whose refreshTodayData refetches today's data and redraws only if this page's date
 * is today. The heart views are hidden whenever MyApplication.linkedDeviceName is "M6".
 */
package com.rennotec.goldeasy.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.entity.HeartRateModel;
import com.rennotec.goldeasy.entity.SleepModel;
import com.rennotec.goldeasy.entity.StepInfos;
import com.rennotec.goldeasy.eventbus.SyncStatus;
import com.rennotec.goldeasy.eventbus.UpdateSleep;
import com.rennotec.goldeasy.manager.HeartRateStatisticManage;
import com.rennotec.goldeasy.manager.SleepStatisticManage;
import com.rennotec.goldeasy.manager.StepStatisticManage;
import com.rennotec.goldeasy.utils.DateUtils;
import com.rennotec.goldeasy.utils.TimeUtil;
import com.rennotec.goldeasy.view.DetailHeartDayChart;
import com.rennotec.goldeasy.view.DetailStepChart;
import com.rennotec.goldeasy.view.SleepStraightLineChart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DayFragment extends BaseFragment {

    String currentDate;



    SleepModel sleepModel;
    TextView sleepValueText;
    TextView dateText;
    TextView stepValueText;

    SleepStraightLineChart sleepChart;

    /**
     * Used when Android rebuilds the page; currentDate is then filled only from the arguments, in
     * onCreate.
     */
    public DayFragment() {
    }

    /**
     * The date is position - 1000 + 1 days from now. Position 999, the last page the pager allows,
     * gives 0 days, which is today; 998 gives one day back.
     */
    public DayFragment(int position) {
        // page 1000 is the centre page of the pager
        int prePosition = position - 1000;
        currentDate = DateUtils.addDays(new Date(), prePosition + 1);
        // Android hands the arguments back to a page it rebuilds through the empty constructor.
        Bundle args = new Bundle();
        args.putString("currentDate", currentDate);
        setArguments(args);
    }

    /**
     * Called by DayStatisticFragment's pager adapter with the raw page position.
     */
    public static DayFragment newInstance(int pageIndex) {
        return new DayFragment(pageIndex);
    }

    /**
     * Runs on the main thread because it changes view visibility, and it relies on heartLayout and
     * detailHeartChart having been set by onCreateView. The heart views are shown or hidden on
     * every event, whatever its flag. Only an event with isSync false queues a refresh through
     * message 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStatus(SyncStatus s) {
        if (MyApplication.linkedDeviceName.equals("M6")) {
            heartLayout.setVisibility(View.GONE);
            detailHeartChart.setVisibility(View.GONE);
        } else {
            heartLayout.setVisibility(View.VISIBLE);
            detailHeartChart.setVisibility(View.VISIBLE);
        }

        if (s.isSync) {
            return;
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * Has no thread mode, so it runs on the posting thread. It touches no view itself and only
     * sends message 1, so the redraw runs on handler's looper.
     */
    @Subscribe
    public void updateSleep(UpdateSleep u) {
        if (MyApplication.connected)
            handler.sendEmptyMessage(1);
    }

    /**
     * Reads the date back from the arguments, so a page rebuilt through the empty constructor gets
     * the same date. Registering here pairs with the unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentDate = getArguments().getString("currentDate");
        EventBus.getDefault().register(this);
    }

    StepStatisticManage stepManager;
    StepInfos stepInfos;
    SleepStatisticManage sleepManager;

    TextView heartText;
    DetailStepChart detailStepChart;
    DetailHeartDayChart detailHeartChart;
    HeartRateStatisticManage heartManager;

    /**
     * Replaced by the manager's lists on each draw. The empty starting lists never reach a chart,
     * because the no-data path passes null.
     */
    List<Integer> stepLabels = new ArrayList<>();
    List<Integer> stepValues = new ArrayList<>();

    List<Integer> heartLabels = new ArrayList<>();
    List<Integer> heartValues = new ArrayList<>();
    /**
     * While the linked device is "M6" the fetch is skipped, so this stays null or keeps an earlier
     * value.
     */
    List<HeartRateModel> heartRateList;
    RelativeLayout heartLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.day, container, false);
        sleepChart = (SleepStraightLineChart) v.findViewById(R.id.sleepStraight);
        detailStepChart = (DetailStepChart) v.findViewById(R.id.detailStepChart);
        detailHeartChart = (DetailHeartDayChart) v.findViewById(R.id.detailHeartChart);
        sleepValueText = (TextView) v.findViewById(R.id.txtSleepValue);
        stepValueText = (TextView) v.findViewById(R.id.txtStepValue);

        heartText = (TextView) v.findViewById(R.id.txtCurrentHeart);

        dateText = (TextView) v.findViewById(R.id.txtDate);

        heartLayout = (RelativeLayout) v.findViewById(R.id.rlHeart);

        // Called only after every view is found, because loadDayData writes straight to them.
        loadDayData();

        return v;
    }

    /**
     * Created along with the fragment, so it runs on that thread's looper. Only what == 1 does
     * anything: it runs refreshTodayData, which lets subscribers on any thread ask for a redraw by
     * sending 1.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            int what = msg.what;
            switch (what) {
                case 1:
                    refreshTodayData();
                    break;
            }
        }
    };

    /**
     * Unlike loadDayData, it queries through the fetch methods for TimeUtil.nowDate(). It fetches
     * before checking the date, so every page runs the queries but only the page whose currentDate
     * equals today's string redraws. It never changes heart view visibility; onSyncStatus does
     * that. Any exception is printed, and the redraw stops at the step that failed.
     */
    private void refreshTodayData() {
        Log.i("refreshTodayData", " sys ok");
        try {
            stepManager = StepStatisticManage.getInstance(getContext());
            stepInfos = stepManager.fetchStepInfos(TimeUtil.nowDate());
            sleepManager = SleepStatisticManage.getInstance(getContext());
            sleepModel = sleepManager.fetchSleepModel(TimeUtil.nowDate());
            if (!MyApplication.linkedDeviceName.equals("M6")) {
                heartManager = HeartRateStatisticManage.getInstance(getContext());
                heartRateList = heartManager.fetchHeartRates(TimeUtil.nowDate());
            }


            // A plain string comparison, so both dates must come in the same format. For example,
            // a page built for yesterday returns here and keeps the data it already drew.
            if (!currentDate.equals(TimeUtil.nowDate())) {
                return;
            }
            dateText.setText(currentDate + "");

            // Zero steps counts as no data: the chart gets null lists, and the step text keeps
            // whatever it showed before.
            if (stepInfos != null && stepInfos.step > 0) {
                // 处理日数据
                stepManager.extractHourlySteps(stepInfos);
                stepLabels = stepManager.getHourIndexes();
                stepValues = stepManager.getHourSteps();

                detailStepChart.setDailyList(stepValues, stepLabels);
                stepValueText.setText(stepInfos.getStep() + " Steps");
            } else {
                //无计步数据
                detailStepChart.setDailyList(null, null);
            }
            // The heart chart is skipped for "M6", in line with the fetch skipped above.
            if (!MyApplication.linkedDeviceName.equals("M6")) {
                if (heartRateList != null && heartRateList.size() > 0) {
                    // The current rate is read from the raw list before extractHeartRates runs;
                    // the labels and values are read from the manager only after extraction.
                    heartText.setText(heartManager.getCurrentHeartRate(heartRateList) + " bpm");
                    heartManager.extractHeartRates(heartRateList);
                    heartLabels = heartManager.getHeartIndexes();
                    heartValues = heartManager.getHeartValues();
                    detailHeartChart.setDailyList(heartValues, heartLabels);
                } else {
                    detailHeartChart.setDailyList(null, null);
                }
            }
            // The sleep steps run in a fixed order: parse, then durations, then sleep times. Only
            // after that are the results read into the chart, and refresh comes last. Sleep
            // text and chart are left untouched when the total is 0.
            if (sleepModel != null && sleepModel.totalTime > 0) {
                // hoursPadded and minutesPadded both take the same totalTime, giving text in the
                // form hours, hr label, minutes, min label.
                sleepValueText.setText(TimeUtil.hoursPadded(sleepModel.getTotalTime()) + " " + getResources().getString(R.string.hr) + " "
                        + TimeUtil.minutesPadded(sleepModel.getTotalTime()) + " " + getResources().getString(R.string.min));
                sleepManager.parseSleepModel(sleepModel);
                sleepChart.setAllDurationTime(sleepManager.getAllDurationTime());

                // Hands the manager its own durations back before the two process steps, so the
                // chart getters below read the state those steps produced.
                sleepManager.setDurationTimes(sleepManager.getDurationTimes());
                sleepManager.processDurations();
                sleepManager.processSleepTimes();

                sleepChart.setStartSleepTime(sleepManager.getStartSleepTime());
                sleepChart.setEndSleepTime(sleepManager.getEndSleepTime());
                sleepChart.setPerDurationTime(sleepManager.getPerDurationTime());
                sleepChart.setDurationStatus(sleepManager.getDurationStatus());
                sleepChart.setDurationStartPos(sleepManager.getDurationStartPos());
                sleepChart.refresh();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws this page's own date through the get methods, not the fetch methods used by
     * refreshTodayData. The date text is set first, so even a page with no data shows its date.
     * Unlike the refresh, it sets heart visibility itself and has no today check, so it draws any
     * date.
     */
    private void loadDayData() {
        try {
            dateText.setText(currentDate + "");
            stepManager = StepStatisticManage.getInstance(getContext());
            stepInfos = stepManager.getStepInfos(currentDate);
            sleepManager = SleepStatisticManage.getInstance(getContext());
            sleepModel = sleepManager.getSleepModel(currentDate);

            // M6不显示心率
            heartManager = HeartRateStatisticManage.getInstance(getContext());
            if (!MyApplication.linkedDeviceName.equals("M6")) {
                heartRateList = heartManager.getHeartRates(currentDate);
                heartLayout.setVisibility(View.VISIBLE);
                detailHeartChart.setVisibility(View.VISIBLE);
            } else {
                heartLayout.setVisibility(View.GONE);
                detailHeartChart.setVisibility(View.GONE);
            }


            if (stepInfos != null && stepInfos.step > 0) {
                // 处理日数据
                stepManager.extractHourlySteps(stepInfos);
                stepLabels = stepManager.getHourIndexes();
                stepValues = stepManager.getHourSteps();

                detailStepChart.setDailyList(stepValues, stepLabels);
                stepValueText.setText(stepInfos.getStep() + " Steps");
            } else {
                //无计步数据
                detailStepChart.setDailyList(null, null);
            }
            if (!MyApplication.linkedDeviceName.equals("M6")) {
                if (heartRateList != null && heartRateList.size() > 0) {
                    heartText.setText(heartManager.getCurrentHeartRate(heartRateList) + " bpm");
                    heartManager.extractHeartRates(heartRateList);
                    heartLabels = heartManager.getHeartIndexes();
                    heartValues = heartManager.getHeartValues();
                    detailHeartChart.setDailyList(heartValues, heartLabels);
                } else {
                    detailHeartChart.setDailyList(null, null);
                }
            }

            if (sleepModel != null && sleepModel.totalTime > 0) {
                sleepValueText.setText(TimeUtil.hoursPadded(sleepModel.getTotalTime()) + " " + getResources().getString(R.string.hr) + " "
                        + TimeUtil.minutesPadded(sleepModel.getTotalTime()) + " " + getResources().getString(R.string.min));
                sleepManager.parseSleepModel(sleepModel);
                sleepChart.setAllDurationTime(sleepManager.getAllDurationTime());

                sleepManager.setDurationTimes(sleepManager.getDurationTimes());
                sleepManager.processDurations();
                sleepManager.processSleepTimes();

                sleepChart.setStartSleepTime(sleepManager.getStartSleepTime());
                sleepChart.setEndSleepTime(sleepManager.getEndSleepTime());
                sleepChart.setPerDurationTime(sleepManager.getPerDurationTime());
                sleepChart.setDurationStatus(sleepManager.getDurationStatus());
                sleepChart.setDurationStartPos(sleepManager.getDurationStartPos());
                sleepChart.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unregisters before clearing the queue, so an event cannot queue a new message after the
     * clear. removeCallbacksAndMessages(null) drops every pending message and callback, so no
     * queued 1 runs refreshTodayData after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }
}
