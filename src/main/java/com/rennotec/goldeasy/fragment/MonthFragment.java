/*
 * Shows one month of steps, sleep and heart rate as three daily charts, with a total or average
 * beside each. The month is derived from the page index given by the pager and kept in the
 * arguments, which onCreate reads back. onCreateView binds the charts, and loadMonthData fills
 * them from the step, sleep and heart statistic managers. UpdateSleep events, while connected, and
 * the end of a sync post message 1 to uiHandler, which runs refreshData. Heart views are hidden
 * whenever the linked device is named M6.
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
import com.rennotec.goldeasy.view.DetailMonthChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthFragment extends BaseFragment {

    DetailMonthChart stepChart;
    DetailMonthChart sleepChart;
    DetailMonthChart heartChart;
    SleepStatisticManage sleepManager;
    StepStatisticManage stepManager;
    HeartRateStatisticManage heartRateManager;

    TextView stepValueText,sleepValueText,heartValueText;
    TextView monthText;
    List<StepInfos> stepInfos ;

    List<SleepModel> sleepModels;

    List<HeartRateModel> heartRateModels;
    RelativeLayout heartLayout;
    /**
     * Chart inputs start empty and are replaced by the managers' lists whenever the month has
     * data.
     */
    List<Integer> stepLabels = new ArrayList<>();
    List<Integer> stepValues = new ArrayList<>();

    List<Integer> sleepLabels = new ArrayList<>();
    List<Integer> sleepValues = new ArrayList<>();

    List<Integer> heartLabels = new ArrayList<>();
    List<Integer> heartValues = new ArrayList<>();
    /**
     * Month key for this page. Its text before the last '-' is shown, and its first two '-' parts
     * are read as year and month.
     */
    String currentMonth="";

    /**
     * Only message 1 is acted on. Going through the handler runs refreshData on the thread that
     * built the fragment, whichever thread delivered the event.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if(msg.what==1){
                refreshData();
            }
        }
    };

    /**
     * Used when Android rebuilds the page; onCreate takes currentMonth from the arguments.
     */
    public MonthFragment(){

    }

    public MonthFragment(int curPage){
        // Page 999 maps to offset 0, the current month, and each page to the left is one month
        // earlier: page 998 gives 998 - 1000 + 1 = -1, last month.
        currentMonth=DateUtils.addMonths(new Date(),curPage-1000+1);
        pageIndex=curPage;
        // Android hands the arguments back to a page it rebuilds through the empty constructor.
        Bundle args = new Bundle();
        args.putString("currentMonth", currentMonth);
        setArguments(args);
    }

    /**
     * Set only by the page constructor; it is not put in the arguments.
     */
    int pageIndex;

    /**
     * Factory the pager adapter calls for each position.
     */
    public static MonthFragment newInstance(int position){
        return new MonthFragment(position);
    }

    /**
     * Data is fetched for this month, under the "yyyy-MM" key that getMonthList caches it by, but
     * the charts are redrawn only when currentMonth equals nowDate. Other pages only update their
     * manager fields.
     */
    private void refreshData(){
        try{
            // Cuts today's date at its last '-' to get the month key.
            String month = TimeUtil.nowDate().substring(0, TimeUtil.nowDate().lastIndexOf("-"));
            stepManager = StepStatisticManage.getInstance(getContext());
            sleepManager = SleepStatisticManage.getInstance(getContext());
            // fetchMonthList reloads the month from each manager; heart data is fetched only for
            // devices other than M6.
            stepInfos = stepManager.fetchMonthList(month);

            sleepModels = sleepManager.fetchMonthList(month);
            heartRateManager = HeartRateStatisticManage.getInstance(getContext());
            if(!MyApplication.linkedDeviceName.equals("M6")){
                heartRateModels = heartRateManager.fetchMonthList(month);
            }

            if(currentMonth.equals(TimeUtil.nowDate())){
                // The chart's day count comes from this calendar; the month part is reduced by one
                // because Calendar months count from 0.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR,Integer.valueOf(currentMonth.split("-")[0]));
                calendar.set(Calendar.MONTH,Integer.valueOf(currentMonth.split("-")[1])-1);
                stepChart.setMonthDay(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                sleepChart.setMonthDay(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                if(!MyApplication.linkedDeviceName.equals("M6")){
                    heartChart.setMonthDay(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                MySharedPf sharedPref= MySharedPf.getInstance(getContext());
                // The step scale is twice the saved goal, 20000 for the default goal of 10000. The
                // sleep scale is 12 hours in minutes, 720, and the heart scale is 120 bpm.
                int stepMAXVALUE = sharedPref.getInt("target", 10000);
                stepChart.setMAXVALUE(stepMAXVALUE*2);
                sleepChart.setMAXVALUE(12*60);
                heartChart.setMAXVALUE(120);
                //设置步数数据
                if(stepInfos != null && stepInfos.size() > 0) {
                    stepManager.extractDaySteps(stepInfos);
                    stepLabels = stepManager.getDayIndexes();
                    stepValues = stepManager.getDaySteps();
                    stepChart.setDailyList(stepValues,stepLabels);
                    int totalSteps = stepManager.sumSteps(stepInfos);
                    stepValueText.setText(totalSteps+" Steps");
                }else {
                    // For an empty month the chart gets null lists, and the total text keeps
                    // whatever it showed before.
                    stepChart.setDailyList(null,null);
                }

                //设置睡眠数据
                if(null!=sleepModels &&sleepModels.size()>0){
                    sleepManager.extractDaySleeps(sleepModels);
                    sleepLabels = sleepManager.getDayIndexes();
                    sleepValues = sleepManager.getDaySleeps();
                    sleepChart.setDailyList(sleepValues,sleepLabels);
                    int sleepValue=sleepManager.sumSleeps(sleepModels);
                    sleepValueText.setText(TimeUtil.hoursPadded(sleepValue)+" "+getResources().getString(R.string.hr)+" "
                            +TimeUtil.minutesPadded(sleepValue)+" "+getResources().getString(R.string.min));
                }else{
                    sleepChart.setDailyList(null,null);
                }

                //设置心率
                if(!MyApplication.linkedDeviceName.equals("M6")){
                    if(null!=heartRateModels &&heartRateModels.size()>0){
                        heartRateManager.extractDayHeartRates(heartRateModels,currentMonth);
                        heartLabels = heartRateManager.getDayIndexes();
                        heartValues = heartRateManager.getDayHeartRates();
                        heartChart.setDailyList(heartValues,heartLabels);
                        // The text shows averageHeartRate over all of the month's records.
                        heartValueText.setText(heartRateManager.averageHeartRate(heartRateModels)+" bpm");
                    }else {
                        heartChart.setDailyList(null,null);
                    }
                }
            }

        }catch (Exception ex){
            // Failures are printed and swallowed, and the charts keep what they already showed.
            ex.printStackTrace();
        }
    }

    /**
     * Initial fill called from onCreateView. Unlike refreshData it always draws, and it uses
     * currentMonth as the key for getMonthList.
     */
    private void loadMonthData() {
        try {
            monthText.setText(""+currentMonth.substring(0,currentMonth.lastIndexOf("-")));
            stepManager = StepStatisticManage.getInstance(getContext());
            stepInfos = stepManager.getMonthList(currentMonth, 0);
            sleepManager = SleepStatisticManage.getInstance(getContext());
            sleepModels=sleepManager.getMonthList(currentMonth,0);
            heartRateManager = HeartRateStatisticManage.getInstance(getContext());
            // Heart data and heart views are used only for devices other than M6; for M6 the views
            // are hidden.
            if(!MyApplication.linkedDeviceName.equals("M6")){
                heartRateModels=heartRateManager.getMonthList(currentMonth,0);
                heartLayout.setVisibility(View.VISIBLE);
                heartChart.setVisibility(View.VISIBLE);
            }else{
                heartLayout.setVisibility(View.GONE);
                heartChart.setVisibility(View.GONE);
            }
            Calendar calendar = Calendar.getInstance();
            // From the 1st, so a shorter month does not roll over from today's day of month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, Integer.valueOf(currentMonth.split("-")[0]));
            calendar.set(Calendar.MONTH, Integer.valueOf(currentMonth.split("-")[1]) - 1);
            // getActualMaximum gives the 28 to 31 days of that month, passed to all three charts.
            stepChart.setMonthDay(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            sleepChart.setMonthDay(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            heartChart.setMonthDay(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

            MySharedPf sharedPref = MySharedPf.getInstance(getContext());
            int stepMAXVALUE = sharedPref.getInt("target", 10000);
            stepChart.setMAXVALUE(stepMAXVALUE*2);
            sleepChart.setMAXVALUE(12*60);
            heartChart.setMAXVALUE(120);
            // The total text is set only when the month has data.
            if (stepInfos != null && stepInfos.size() > 0) {
                stepManager.extractDaySteps(stepInfos);
                stepLabels = stepManager.getDayIndexes();
                stepValues = stepManager.getDaySteps();
                stepChart.setDailyList(stepValues, stepLabels);
                int totalSteps = stepManager.sumSteps(stepInfos);
                stepValueText.setText(totalSteps+" Steps");
            } else {
                stepChart.setDailyList(null, null);
            }

            if (null != sleepModels && sleepModels.size() > 0) {
                sleepManager.extractDaySleeps(sleepModels);
                sleepLabels = sleepManager.getDayIndexes();
                sleepValues = sleepManager.getDaySleeps();
                sleepChart.setDailyList(sleepValues, sleepLabels);
                int sleepValue = sleepManager.sumSleeps(sleepModels);
                sleepValueText.setText(TimeUtil.hoursPadded(sleepValue)+" "+getResources().getString(R.string.hr)+" "
                        +TimeUtil.minutesPadded(sleepValue)+" "+getResources().getString(R.string.min));
            } else {
                sleepChart.setDailyList(null, null);
            }

            //设置心率
            if(!MyApplication.linkedDeviceName.equals("M6")){
                if (null != heartRateModels && heartRateModels.size() > 0) {
                    heartRateManager.extractDayHeartRates(heartRateModels, currentMonth);
                    heartLabels = heartRateManager.getDayIndexes();
                    heartValues = heartRateManager.getDayHeartRates();
                    heartChart.setDailyList(heartValues, heartLabels);
                    heartValueText.setText(heartRateManager.averageHeartRate(heartRateModels) + " bpm");
                } else {
                    heartChart.setDailyList(null, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.month, container,false);
        sleepChart=(DetailMonthChart) rootView.findViewById(R.id.detailSleepChart);
        stepChart=(DetailMonthChart)rootView.findViewById(R.id.detailStepChart);
        heartChart=(DetailMonthChart)rootView.findViewById(R.id.detailHeartChart);
        sleepValueText=(TextView)rootView.findViewById(R.id.txtSleepValue);
        stepValueText=(TextView)rootView.findViewById(R.id.txtStepValue);
        heartValueText=(TextView)rootView.findViewById(R.id.txtCurrentHeart);
        monthText=(TextView)rootView.findViewById(R.id.month);
        heartLayout = (RelativeLayout)rootView.findViewById(R.id.rlHeart);
        loadMonthData();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both constructors store currentMonth in the arguments, and after a rebuild the arguments
        // are the only source of the month.
        currentMonth = getArguments().getString("currentMonth");
        // Stays registered for the fragment's lifetime; onDestroy also drops any queued refresh
        // message.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void updateSleep(UpdateSleep updateSleep){
        // A refresh is queued only while a device is connected.
        if(MyApplication.connected)
            uiHandler.sendEmptyMessage(1);
    }

    /**
     * On every sync status the heart views follow the linked device, and a refresh is queued once
     * a sync ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStatus(SyncStatus syncStatus){
        if(MyApplication.linkedDeviceName.equals("M6")){
            heartLayout.setVisibility(View.GONE);
            heartChart.setVisibility(View.GONE);
        }else{
            heartLayout.setVisibility(View.VISIBLE);
            heartChart.setVisibility(View.VISIBLE);
        }

        if(!syncStatus.isSync){
            uiHandler.sendEmptyMessage(1);
        }
    }
}
