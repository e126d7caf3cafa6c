/*
 * Shows one week of step, sleep and heart-rate charts as one page of a week pager. The index
 * constructor turns a page number into seven date strings and stores them in the arguments.
 * onCreate reads them back, and onCreateView binds the views and calls loadWeekData, which reads
 * that week from the three statistic managers and fills the charts, day labels and totals. A sync
 * or sleep event posts message 1 to the handler, whose refreshTodayData fetches the current week
 * and redraws only the page whose first date is the current week's first date. While the linked
 * device name is "M6", heart-rate data is skipped and its views are hidden.
 */
package com.rennotec.goldeasy.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.rennotec.goldeasy.utils.MySharedPf;
import com.rennotec.goldeasy.utils.TimeUtil;
import com.rennotec.goldeasy.view.DetailWeekSleepChart;
import com.rennotec.goldeasy.view.DetailWeekStepChart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeekFragment extends BaseFragment {

    List<StepInfos> stepInfos;
    List<SleepModel> sleepModels;
    List<HeartRateModel> heartRateModels;
    List<Integer> stepLabels = new ArrayList<>();
    List<Integer> stepValues = new ArrayList<>();
    List<Integer> sleepLabels = new ArrayList<>();
    List<Integer> sleepValues = new ArrayList<>();
    List<Integer> heartLabels = new ArrayList<>();
    List<Integer> heartValues = new ArrayList<>();
    List<String> weekDates = new ArrayList<>();

    RelativeLayout heartLayout;
    DetailWeekStepChart stepChart;
    DetailWeekSleepChart sleepChart;
    DetailWeekSleepChart heartChart;
    SleepStatisticManage sleepManager;
    StepStatisticManage stepManager;
    HeartRateStatisticManage heartRateManager;

    TextView stepValueText, sleepValueText, heartValueText;

    TextView monthText, sundayText, mondayText, tuesdayText, wednesdayText
            , thursdayText, fridayText, saturdayText;

    int pageIndex;
    /**
     * First entry of weekDates. loadWeekData does nothing while it is null, and refreshTodayData
     * compares it with the current week's first date to tell whether this page is the current
     * week.
     */
    String selectedDate;


    /**
     * Leaves weekDates empty and selectedDate null. onCreate fills both from the arguments, so an
     * instance made this way needs a "weekDates" argument list before it is added.
     */
    public WeekFragment() {
    }

    /**
     * Pages count in weeks from the current one: index 998 gives addWeeks(now, -1), the week
     * before, and lower indexes go further back.
     */
    public WeekFragment(int index) {
        // page 999 maps to the current week
        Date cDate = DateUtils.addWeeks(new Date(), index - 1000 + 1);
        pageIndex = index;
        weekDates = DateUtils.getWeekDates(cDate);
        // This first date is shown under the Sunday label in loadWeekData and is the week key for
        // every manager query.
        selectedDate = weekDates.get(0);
        // Android hands the arguments back to a page it rebuilds through the empty constructor.
        Bundle args = new Bundle();
        args.putStringArrayList("weekDates", new ArrayList<>(weekDates));
        setArguments(args);
    }

    public static WeekFragment newInstance(int index) {
        return new WeekFragment(index);
    }

    /**
     * Runs from the handler after sync or sleep events. It fetches through fetchWeekList, not the
     * getWeekList used at page load, and assigns the list fields before checking the week, so on
     * other pages those fields then hold the current week while their charts stay unchanged.
     */
    private void refreshTodayData() {
        String todaySun = DateUtils.getWeekDates(new Date()).get(0);

        System.out.println(" todayWeek: " + todaySun + " date: " + selectedDate);

        try {
            stepManager = StepStatisticManage.getInstance(getContext());
            stepInfos = stepManager.fetchWeekList(todaySun);

            sleepManager = SleepStatisticManage.getInstance(getContext());
            sleepModels = sleepManager.fetchWeekList(todaySun);

            // With "M6" no heart query is made, and heartRateModels keeps whatever it held before.
            if (!MyApplication.linkedDeviceName.equals("M6")) {
                heartRateManager = HeartRateStatisticManage.getInstance(getContext());
                heartRateModels = heartRateManager.fetchWeekList(todaySun);
            }
            // Only the current week's page shows what was fetched.
            if (!todaySun.equals(selectedDate)) {
                return;
            }

            // The step axis is twice the saved goal, so the default goal of 10000 gives a maximum
            // of 20000. Sleep is scaled in minutes up to 720, twelve hours, and heart rate up to
            // 120.
            int target = MySharedPf.getInstance(getContext()).getInt("target", 10000);
            stepChart.setMAXVALUE(target * 2);
            sleepChart.setMAXVALUE(12 * 60);
            heartChart.setMAXVALUE(120);

            if (stepInfos != null && stepInfos.size() > 0) {

                // The records go into the manager before its getters are read, because the getters
                // are called on the same instance right after.
                stepManager.extractWeekSteps(stepInfos);
                stepLabels = stepManager.getWeekIndexes();
                stepValues = stepManager.getWeekSteps();

                stepChart.setDailyList(stepValues, stepLabels);

                int step = stepManager.sumSteps(stepInfos);

                stepValueText.setText(step + " Steps");
            }else{
                // An empty or missing list clears the chart but leaves stepValueText showing its
                // previous text.
                stepChart.setDailyList(null, null);
            }

            if (sleepModels != null && sleepModels.size() > 0) {

                sleepManager.extractDailySleep(sleepModels);
                sleepLabels = sleepManager.getSleepValues();
                sleepValues = sleepManager.getSleepLabels();

                sleepChart.setDailyList(sleepValues, sleepLabels);

                int totalMinutes = sleepManager.sumSleepMinutes(sleepModels);

                // Hours and minutes both come from TimeUtil using the same total, with the
                // localized hour and minute words from resources between them.
                sleepValueText.setText(TimeUtil.hoursPadded(totalMinutes) + " " + getResources().getString(R.string.hr) + " "
                        + TimeUtil.minutesPadded(totalMinutes) + " "
                        + getResources().getString(R.string.min));

            }else{
                sleepChart.setDailyList(null, null);
            }

            if (!MyApplication.linkedDeviceName.equals("M6")) {
                if (heartRateModels != null && heartRateModels.size() > 0) {

                    heartRateManager.extractDailyHeartRate(heartRateModels);

                    heartLabels = heartRateManager.getHeartValues();
                    heartValues = heartRateManager.getHeartLabels();

                    heartChart.setDailyList(heartValues, heartLabels);

                    int avg = heartRateManager.averageHeartRate(heartRateModels);

                    heartValueText.setText(avg + " bpm");
                }else{
                    heartChart.setDailyList(null, null);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills this page from its own week: day labels first, then the three queries, then the same
     * chart and total steps as refreshTodayData.
     */
    private void loadWeekData() {

        if (selectedDate == null)
            return;

        try {

            // Dates are split on hyphens. The month label keeps everything before the last hyphen,
            // and each day label takes the third field, so a year-month-day string shows year and
            // month above and the day number under the weekday.
            monthText.setText("" + selectedDate.substring(0, selectedDate.lastIndexOf("-")));
            sundayText.setText(weekDates.get(0).split("-")[2]);
            mondayText.setText(weekDates.get(1).split("-")[2]);
            tuesdayText.setText(weekDates.get(2).split("-")[2]);
            wednesdayText.setText(weekDates.get(3).split("-")[2]);
            thursdayText.setText(weekDates.get(4).split("-")[2]);
            fridayText.setText(weekDates.get(5).split("-")[2]);
            saturdayText.setText(weekDates.get(6).split("-")[2]);

            stepManager = StepStatisticManage.getInstance(getContext());
            stepInfos = stepManager.getWeekList(weekDates.get(0), 0);

            sleepManager = SleepStatisticManage.getInstance(getContext());
            sleepModels = sleepManager.getWeekList(weekDates.get(0), 0);

            //whether support HR
            heartRateManager = HeartRateStatisticManage.getInstance(getContext());
            // The same device-name check decides both whether heart data is read and whether the
            // heart row and chart are shown.
            if (!MyApplication.linkedDeviceName.equals("M6")) {

                heartRateModels = heartRateManager.getWeekList(weekDates.get(0), 0);

                heartLayout.setVisibility(View.VISIBLE);
                heartChart.setVisibility(View.VISIBLE);

            } else {
                heartLayout.setVisibility(View.GONE);
                heartChart.setVisibility(View.GONE);
            }

            int target = MySharedPf.getInstance(getContext()).getInt("target", 10000);
            stepChart.setMAXVALUE(target * 2);
            sleepChart.setMAXVALUE(12 * 60);
            heartChart.setMAXVALUE(120);

            if (stepInfos != null && stepInfos.size() > 0) {

                stepManager.extractWeekSteps(stepInfos);
                stepLabels = stepManager.getWeekIndexes();
                stepValues = stepManager.getWeekSteps();

                stepChart.setDailyList(stepValues, stepLabels);

                int step = stepManager.sumSteps(stepInfos);

                stepValueText.setText(step + " Steps");
            }else{
                stepChart.setDailyList(null, null);
            }

            if (sleepModels != null && sleepModels.size() > 0) {

                sleepManager.extractDailySleep(sleepModels);
                sleepLabels = sleepManager.getSleepValues();
                sleepValues = sleepManager.getSleepLabels();

                sleepChart.setDailyList(sleepValues, sleepLabels);

                int totalMinutes = sleepManager.sumSleepMinutes(sleepModels);

                sleepValueText.setText(TimeUtil.hoursPadded(totalMinutes) + " " + getResources().getString(R.string.hr) + " "
                        + TimeUtil.minutesPadded(totalMinutes) + " "
                        + getResources().getString(R.string.min));
            }else{
                sleepChart.setDailyList(null, null);
            }

            if (!MyApplication.linkedDeviceName.equals("M6")) {
                if (heartRateModels != null && heartRateModels.size() > 0) {

                    heartRateManager.extractDailyHeartRate(heartRateModels);

                    heartLabels = heartRateManager.getHeartValues();
                    heartValues = heartRateManager.getHeartLabels();

                    heartChart.setDailyList(heartValues, heartLabels);

                    int avg = heartRateManager.averageHeartRate(heartRateModels);

                    heartValueText.setText(avg + " bpm");
                }else{
                    heartChart.setDailyList(null, null);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view below must be bound before loadWeekData runs, since it writes to all of them.
        // It runs again each time the pager rebuilds this page's view.
        final View view = inflater.inflate(R.layout.week, container, false);

        sleepChart = (DetailWeekSleepChart) view.findViewById(R.id.detailSleepChart);
        stepChart = (DetailWeekStepChart) view.findViewById(R.id.detailStepChart);
        heartChart = (DetailWeekSleepChart) view.findViewById(R.id.detailHeartChart);
        sleepValueText = (TextView) view.findViewById(R.id.txtSleepValue);
        stepValueText = (TextView) view.findViewById(R.id.txtStepValue);
        heartValueText = (TextView) view.findViewById(R.id.txtCurrentHeart);

        monthText = (TextView) view.findViewById(R.id.month);
        sundayText = (TextView) view.findViewById(R.id.sunday_calendar);
        mondayText = (TextView) view.findViewById(R.id.monday_calendar);
        tuesdayText = (TextView) view.findViewById(R.id.tuesday_calendar);
        wednesdayText = (TextView) view.findViewById(R.id.wednesday_calendar);
        thursdayText = (TextView) view.findViewById(R.id.thursday_calendar);
        fridayText = (TextView) view.findViewById(R.id.friday_calendar);
        saturdayText = (TextView) view.findViewById(R.id.saturday_calendar);

        heartLayout = (RelativeLayout) view.findViewById(R.id.rlHeart);

        loadWeekData();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if no arguments were set, so the fragment must come from newInstance or have its
        // arguments restored by the framework.
        weekDates = getArguments().getStringArrayList("weekDates");
        selectedDate = weekDates.get(0);
        // Paired with the unregister in onDestroy. Registering here means events can arrive before
        // onCreateView has bound the views.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread. The heart views are shown or hidden on every event, but the
     * refresh is posted only for events whose isSync is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStatus(SyncStatus sync) {

        if (MyApplication.linkedDeviceName.equals("M6")) {
            heartLayout.setVisibility(View.GONE);
            heartChart.setVisibility(View.GONE);
        } else {
            heartLayout.setVisibility(View.VISIBLE);
            heartChart.setVisibility(View.VISIBLE);
        }

        if (sync.isSync) {
            return;
        }

        handler.sendEmptyMessage(1);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops queued refresh messages so refreshTodayData cannot run after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Uses the default thread mode, so it runs on the posting thread; sending message 1 moves the
     * refresh onto the handler's thread. Nothing happens while MyApplication.connected is false.
     */
    @Subscribe
    public void updateSleep(UpdateSleep sleep) {
        if (MyApplication.connected)
            handler.sendEmptyMessage(1);
    }

    /**
     * Bound to the thread that builds the fragment. Message 1 from either event method runs
     * refreshTodayData after the normal dispatch.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                refreshTodayData();
            }
        }
    };
}
