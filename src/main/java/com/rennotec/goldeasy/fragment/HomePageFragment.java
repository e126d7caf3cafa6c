/*
 * Drives the home dashboard of today's steps, distance, heart rate and sleep from a paired band.
 * Device data arrives through the IHardSdkCallback methods. They store values in the HomePersenter
 * and HeartRatePersenter singletons, then post a message to uiHandler, whose dispatch redraws the
 * matching views. EventBus events carry the sync state: SyncStatus drives the progress bar and the
 * pull-to-refresh spinner, and UpdateUI redraws everything. While the fragment is paused, step
 * updates are only flagged in pendingUpdate and are replayed on resume.
 */
package com.rennotec.goldeasy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotec.goldeasy.Jinterface.IHardSdkCallback;
import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.activity.HeartRateActivity;
import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.activity.OverViewActivity;
import com.rennotec.goldeasy.activity.ShareActivity;
import com.rennotec.goldeasy.activity.SleepOverViewActivity;
import com.rennotec.goldeasy.activity.TrackSelectActivity;
import com.rennotec.goldeasy.eventbus.StepChangeNotify;
import com.rennotec.goldeasy.eventbus.SyncStatus;
import com.rennotec.goldeasy.eventbus.UpdateUI;
import com.rennotec.goldeasy.present.HeartRatePersenter;
import com.rennotec.goldeasy.present.HomePersenter;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.rennotec.goldeasy.utils.TimeUtil;
import com.rennotec.goldeasy.view.CaroStraightLine;
import com.rennotec.goldeasy.view.HomeModuleStepLayout;

import java.text.DecimalFormat;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageFragment extends BaseFragment implements View.OnClickListener, IHardSdkCallback {



    /**
     * Instances come from getInstance; this fragment writes device data into them and reads it
     * back for display.
     */
    HomePersenter homePresenter ;
    HeartRatePersenter heartRatePresenter;

    View rootView;
    ImageView shareIcon ;



    TextView distanceText,heartValueText,sleepTimeText;
    RelativeLayout runningLayout,distanceLayout,sleepLayout,heartLayout;
    /**
     * paused is true between onPause and onResume. pendingUpdate marks step data that arrived but
     * is not drawn yet, and only the msgStepUpdate branch of uiHandler clears it.
     */
    boolean paused = false;
    boolean pendingUpdate =false;
    HomeModuleStepLayout stepLayout;
    CaroStraightLine stepBar;

    MySharedPf sharedPref;
    SwipeRefreshLayout swipeRefreshLayout;

    ProgressBar syncProgressBar;


    /**
     * Message codes for uiHandler. Only msgStepUpdate, msgSleepUpdate and msgHeartRateShow lead to
     * a redraw; the other codes return without work.
     */
    final int msgHeartRateRead = 2;
    final int msgSyncStart = 1;
    final int msgHeartRateShow=3;
    final int msgStepUpdate=11;
    final int msgSleepUpdate=21;

    final int msgReserved = 31;


    /**
     * Full redraw from the presenters after asking them to reload, and it starts a heart-rate
     * measurement on every call. Any exception is printed and swallowed, so a partly updated
     * screen can remain.
     */
    private void refreshViews(){

        try {
            homePresenter.refreshData();
            heartRatePresenter.startMeasure();
            stepLayout.setStepGoal(homePresenter.getStepGoal());
            stepLayout.setStep(homePresenter.getTodaySteps());
            stepBar.setMAXVALUE(homePresenter.getStepGoal());
            stepBar.setAniStep(homePresenter.getTodaySteps(), homePresenter.getTodayCalories());
            // Distance always shows two decimals; for example 3.4 is shown as 3.40 Km.
            DecimalFormat df = new DecimalFormat("0.00");
            distanceText.setText(df.format(homePresenter.getTodayDistance()) + " Km");
            // A reading of zero or less means none is stored yet, so a prompt is shown instead of
            // a number.
            if (heartRatePresenter.getLatestHeartRate() > 0) {
                heartValueText.setText(heartRatePresenter.getLatestHeartRate() + " bpm");
            } else {
                heartValueText.setText("Calculate Heart Rate");
            }
            if (homePresenter.getTotalSleep() > 0) {
                sleepTimeText.setText(TimeUtil.hoursPadded(homePresenter.getTotalSleep()) + " " + getResources().getString(R.string.hr) + " "
                        + TimeUtil.minutesPadded(homePresenter.getTotalSleep()) + " " + getResources().getString(R.string.min));

            } else {
                // Zero sleep uses a fixed English string instead of the hr and min resources used
                // above.
                sleepTimeText.setText("0 Hr 0 min");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    private void setupListeners(){
        shareIcon.setOnClickListener(this);
        runningLayout.setOnClickListener(this);
        distanceLayout.setOnClickListener(this);
        sleepLayout.setOnClickListener(this);
        heartLayout.setOnClickListener(this);

        // The spinner is drawn 24dp below the top; applyDimension converts that to pixels for the
        // screen density, e.g. 48 px at density 2.0.
        swipeRefreshLayout.setProgressViewOffset(false,  0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        swipeRefreshLayout.setColorSchemeResources( R.color.red_background_notselected,R.color.red_background_notselected,R.color.red_background_notselected,R.color.red_background_notselected );
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A sync is requested only when a device is connected and no sync is running.
                // Otherwise the spinner is stopped at once, because only the end-of-sync branch of
                // onSyncStatus would clear it.
                if(!MyApplication.syncing&&MyApplication.connected){
                    EventBus.getDefault().post(new StepChangeNotify.SyncData());
                }else{
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible with an idle connection, the device is asked to start
        // sending real-time data, which comes back through the onRealData callbacks.
        if(isVisibleToUser){
            if(MyApplication.connected&&!MyApplication.syncing){
                HardSdk.getInstance().noticeRealTimeData();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_homepage_tmp, container,false);

        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swiperefreshlayout);
        stepLayout = (HomeModuleStepLayout) rootView.findViewById(R.id.homeModuleLayout);
        stepBar = (CaroStraightLine)rootView.findViewById(R.id.stepBar);
        shareIcon = (ImageView)rootView.findViewById(R.id.shareIcon);
        distanceText = (TextView)rootView.findViewById(R.id.txtDistance);
        heartValueText = (TextView)rootView.findViewById(R.id.txtHeartValue);
        sleepTimeText = (TextView)rootView.findViewById(R.id.txtSleepTime);
        runningLayout = (RelativeLayout) rootView.findViewById(R.id.rlRunning);
        distanceLayout = (RelativeLayout)rootView.findViewById(R.id.rlDistance);
        sleepLayout = (RelativeLayout)rootView.findViewById(R.id.rlSleep) ;
        heartLayout = (RelativeLayout)rootView.findViewById(R.id.rlHeart);
        syncProgressBar=(ProgressBar)rootView.findViewById(R.id.syncProgressBar);
        // The presenters must be set before refreshViews below reads them.
        homePresenter=HomePersenter.getInstance(getContext());
        heartRatePresenter = HeartRatePersenter.getInstance(getContext());
        // Registers for device callbacks only after every view is found; onDestroy removes the
        // registration.
        HardSdk.getInstance().setHardSdkCallback(this);
        setupListeners();
        refreshViews();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The EventBus registration is made here, before any view exists, and is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        sharedPref= MySharedPf.getInstance(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        HardSdk.getInstance().removeHardSdkCallback(this);
        // Drops the progress loop and pending redraws, so none runs after the fragment is destroyed.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Cached presenter data is dropped on every pause.
        homePresenter.clearData();
        heartRatePresenter.clearHeartRateData();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Replays a step redraw that arrived while paused, because onRealDataFloat posts nothing
        // in that state.
        if (pendingUpdate){
            uiHandler.sendEmptyMessage(msgStepUpdate);
        }
    }

    /**
     * Created with the thread of whoever constructs the fragment, so its messages are handled on
     * that thread. super.dispatchMessage runs first; the what checks then choose the redraw.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if(msg.what==msgStepUpdate){
                refreshStepViews();
                pendingUpdate = false;
                return;
            }

            if(msg.what == msgSleepUpdate){
                refreshSleepView();
                return;
            }
            else if(msg.what==msgHeartRateRead){
                return;
            }
            if(msg.what==msgHeartRateShow){
                refreshHeartRateView();
                return;
            }
            if(msg.what==msgSyncStart){
                return;
            }
            if(msg.what==msgReserved){
                return;
            }
        }
    };


    /**
     * Redraws the step bar and step module from the presenter values. It then loads today's hourly
     * step map from the SDK into the presenter; a null map leaves the hourly data as it was.
     */
    void refreshStepViews(){
        stepBar.setMAXVALUE(homePresenter.getStepGoal());
        stepBar.setAniStep(homePresenter.getTodaySteps(), homePresenter.getTodayCalories());
        stepLayout.setStepGoal(homePresenter.getStepGoal());
        stepLayout.setStep(homePresenter.getTodaySteps());
        DecimalFormat df = new DecimalFormat("0.00");
        distanceText.setText(df.format(homePresenter.getTodayDistance()) + " Km");

        Map<Integer, Integer> map=HardSdk.getInstance().queryOneHourStep(TimeUtil.nowDate());
        if(map!=null){
            homePresenter.setHourlySteps(map);
            homePresenter.resetSteps();
        }
    }
    
    @Override
    public void onRealDataFloat(int goal,float distanceKm,int steps,boolean del) {
        // Values are stored even while paused, so the redraw replayed in onResume shows them.
        homePresenter.setStepGoal(goal);
        homePresenter.setTodayDistance(distanceKm);
        homePresenter.setTodaySteps(steps);
        pendingUpdate = true;
        if (paused)
            return;
        // while syncing, updates are debounced
        if(MyApplication.syncing) {
            // Each new value cancels the queued redraw and queues another one 2000 ms out, so a
            // burst of values during a sync gives one redraw 2 s after the last value.
            uiHandler.removeMessages(msgStepUpdate);
            uiHandler.sendEmptyMessageDelayed(msgStepUpdate, 2000);
            return;
        }
        uiHandler.sendEmptyMessage(msgStepUpdate);
    }

    @Override
    public void onRealDataValue(int bpm, int status) {
        // status 1 ends a measurement.
        if(status==1){
            // The latest value is shown whenever a measurement ends, even when none was running.
            uiHandler.sendEmptyMessage(msgHeartRateShow);
            // With no running measurement there is nothing to save, and the method returns before
            // posting msgHeartRateRead.
            if(!heartRatePresenter.isMeasuring()){
                return;
            }
            heartRatePresenter.resumeMeasure();
            heartRatePresenter.saveHeartRateData();
            heartRatePresenter.stopMeasure();
            heartRatePresenter.syncHeartRateData();
            // Upload needs at least five readings; with four or fewer the data is only saved and
            // synced.
            if(heartRatePresenter.getHeartRateValues().size()<5){
                return;
            }
            heartRatePresenter.uploadHeartRateData();
        }else{
            // Readings outside 10 to 220 bpm are dropped: 9 and 221 return here, while 72 is
            // added.
            if(bpm<10){
                return;
            }
            if(bpm>220){
                return;
            }
            if(!heartRatePresenter.isMeasuring()){
                heartRatePresenter.pauseMeasure();
            }
            heartRatePresenter.addHeartRate(bpm);
            // On first launch, one accepted reading stops the measurement.
            if(MyApplication.firstLaunch){
                heartRatePresenter.stopMeasure();
            }
        }
        // The handler ignores msgHeartRateRead.
        uiHandler.sendEmptyMessage(msgHeartRateRead);
    }

    @Override
    public void onRealDataArrays(int totalMinutes, int lightMinutes, int deepMinutes, int[] states, int[] endTimes, int[] lengths) {
        // Stores the sleep breakdown in the presenter, then asks the handler to redraw the sleep
        // text.
        homePresenter.setSleepSegments(lengths);
        homePresenter.setSleepStages(states);
        homePresenter.setSleepTimes(endTimes);
        homePresenter.setLightSleep(lightMinutes);
        homePresenter.setTotalSleep(totalMinutes);
        homePresenter.countDeepSleep(lengths);
        homePresenter.startSleepTracking();
        homePresenter.stopSleepTracking();
        uiHandler.sendEmptyMessage(msgSleepUpdate);
    }

    @Override
    public void onResultReceived(int command, boolean isSuccess, Object result) {

    }


    void refreshSleepView(){
        try{
            // Only a positive total is drawn and then reset in the presenter; a zero total leaves
            // the previous text.
            if(homePresenter.getTotalSleep()>0){
                sleepTimeText.setText(TimeUtil.hoursPadded(homePresenter.getTotalSleep())+" "+getResources().getString(R.string.hr)+" "
                        +TimeUtil.minutesPadded(homePresenter.getTotalSleep())+" "+getResources().getString(R.string.min));
                homePresenter.resetSleep();
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, with priority 1 ahead of default-priority subscribers to the
     * same event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onSyncStatus(SyncStatus syncStatus){
        // The heart tile is hidden when the linked device is named M6.
        if(MyApplication.linkedDeviceName.equals("M6")){
            heartLayout.setVisibility(View.GONE);
        }else{
            heartLayout.setVisibility(View.VISIBLE);
        }

        if(syncStatus.isSync){
            syncProgressBar.setVisibility(View.VISIBLE);
            syncProgressBar.setProgress(0);
            // The progress loop starts from 0. It is stopped by the non-sync branch through
            // removeCallbacks, or when the fragment is destroyed.
            uiHandler.post(progressRunnable);

        }else{
            uiHandler.removeCallbacks(progressRunnable);

            // When a sync ends, the bar jumps to 100 and, 1.5 s later, both the bar and the
            // pull-to-refresh spinner are hidden.
            syncProgressBar.setProgress(100);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    syncProgressBar.setVisibility(View.GONE);
                }
            },1500);

            // Reloads today's hourly steps the same way refreshStepViews does.
            Map<Integer, Integer> map=HardSdk.getInstance().queryOneHourStep(TimeUtil.nowDate());
            if(map!=null){
                homePresenter.setHourlySteps(map);
                homePresenter.resetSteps();
            }
        }
    }

    /**
     * Advances the bar by 1 each second but stops at 98, so a long sync waits at 98 until the end
     * event sets 100; after 30 s it shows 30. It reposts itself every second until removeCallbacks
     * takes it off the handler.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if(syncProgressBar.getProgress() < 98){
                syncProgressBar.incrementProgressBy(1);
            }
            uiHandler.postDelayed(this,1000);
        }
    };

    /**
     * With the default thread mode this runs on the posting thread. The redraw reloads all
     * presenter data and starts another heart-rate measurement.
     */
    @Subscribe
    public void onUpdateUI(UpdateUI updateUI){
        refreshViews();
    }

    void refreshHeartRateView(){
        if(heartRatePresenter.getLatestHeartRate()>0){
            heartValueText.setText(heartRatePresenter.getLatestHeartRate() + " bpm");
        }
    }

    /**
     * Each tile opens its detail screen; clicks from any other view match no case and do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.rlRunning:
                intent = new Intent(getActivity(),TrackSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.rlDistance:
                intent = new Intent(getActivity(),OverViewActivity.class);
                startActivity(intent);
                break;
            case R.id.rlHeart:
                intent = new Intent(getActivity(),HeartRateActivity.class);
                startActivity(intent);
                break;
            case R.id.rlSleep:
                intent = new Intent(getActivity(),SleepOverViewActivity.class);
                startActivity(intent);
                break;
            case R.id.shareIcon:
                intent = new Intent(getActivity(), ShareActivity.class);
                startActivity(intent);
                break;
        }
    }
}
