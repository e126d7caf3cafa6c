/*
 * Routes step calls to a StepModelImpl and sleep calls to a SleepModelImpl, giving callers one
 * shared object for both. getInstance creates both models and the DeviceHomeDataSp instance from
 * the first context it receives. refreshData and clearData act on both models, with the step model
 * first. clearData also calls saveLastSeen before either model is cleared. Every other method
 * forwards to exactly one model, so each value read back is whatever that model currently holds.
 */
package com.rennotec.goldeasy.present;

import android.content.Context;

import com.rennotec.goldeasy.impl.SleepModelImpl;
import com.rennotec.goldeasy.impl.StepModelImpl;
import com.rennotec.goldeasy.utils.DeviceHomeDataSp;

import java.util.Map;

public class HomePersenter {
    static HomePersenter instance;
    private Context context;
    private DeviceHomeDataSp homeDataSp;
    public StepModelImpl stepModel;
    public SleepModelImpl sleepModel;
    private HomePersenter(Context context){
        this.context = context;
        stepModel = new StepModelImpl(this.context);
        sleepModel = new SleepModelImpl(this.context);
        homeDataSp = DeviceHomeDataSp.getInstance(this.context);
    }

    /**
     * Later contexts are ignored. Unlike StepStatisticManage.getInstance, this never rebuilds the
     * instance when the account changes.
     */
    public static HomePersenter getInstance(Context context){
        if(instance==null){
            instance = new HomePersenter(context);
        }
        return instance;
    }
    public void refreshData() {
        stepModel.refreshData();
        sleepModel.refreshData();
    }

    public void setTodayDistance(float distanceKm) {
        stepModel.setTodayDistance(distanceKm);
    }

    public void setStepGoal(int goal) {
        stepModel.setStepGoal(goal);
    }

    public void setHourlySteps(Map<Integer, Integer> stepOneHourInfo) {
        stepModel.setHourlySteps(stepOneHourInfo);
    }

    public void setSleepSegments(int[] segments) {
        sleepModel.setSleepSegments(segments);
    }

    /**
     * saveLastSeen runs first, while both models still hold their data.
     */
    public void clearData() {
        homeDataSp.saveLastSeen();
        stepModel.clearData();
        sleepModel.clearData();
    }
    public void setTodaySteps(int step) {
        stepModel.setTodaySteps(step);
    }
    public void setSleepStages(int []data) {
        sleepModel.setSleepStages(data);
    }
    public int getStepGoal() {
       return stepModel.getStepGoal();
    }

    public void setTotalSleep(int totalMinutes) {
        sleepModel.setTotalSleep(totalMinutes);
    }

    public void setSleepTimes(int[] sleepTimes) {
        sleepModel.setSleepTimes(sleepTimes);
    }

    public int getTodaySteps() {
        return stepModel.getTodaySteps();
    }

    public void setLightSleep(int lightMinutes) {
        sleepModel.setLightSleep(lightMinutes);
    }

    public void countDeepSleep(int [] durations) {
        sleepModel.countDeepSleep(durations);
    }

    public int getTodayCalories() {
        return  stepModel.getTodayCalories();
    }

    public float getTodayDistance() {
       return stepModel.getTodayDistance();
    }

    /**
     * Acts only on the step model and skips saveLastSeen, unlike clearData.
     */
    public  void resetSteps() {
        stepModel.resetSteps();
    }

    public int getLightSleep() {
        return sleepModel.getLightSleep();
    }

    public int getDeepSleep() {
       return sleepModel.getDeepSleep();
    }
    public void startSleepTracking() {
        sleepModel.startSleepTracking();
    }

    public void stopSleepTracking() {
        sleepModel.stopSleepTracking();
    }

    public int getTotalSleep() {
        return sleepModel.getTotalSleep();
    }

    public int[] getSleepStages() {
       return sleepModel.getSleepStages();
    }

    /**
     * Acts only on the sleep model and skips saveLastSeen, unlike clearData.
     */
    public void resetSleep() {
        sleepModel.resetSleep();
    }
}
