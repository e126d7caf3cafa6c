package com.rennotec.goldeasy.Jinterface;

/**
 * 硬件功能反馈回调
 */
public interface IHardSdkCallback {

    /**
     * @param result 单功能反馈数据
     * */
    void onResultReceived(int flag,boolean value ,Object result);

    /**
     * 实时数据
     * @param rate heart rate in bpm; status 1 ends the test
     */
    public void onRealDataValue(int rate, int status);

    /**
     * 实时数据
     * @param totalMinutes last night's sleep; the arrays hold its runs in order
     */
    public void onRealDataArrays(int totalMinutes, int lightMinutes, int deepMinutes, int[] stages, int[] timePoints, int[] durations);

    /**
     * 实时数据
     * @param stepGoal the step goal, with today's distance and steps
     */
    public void onRealDataFloat(int stepGoal, float distanceKm, int steps, boolean bool);


}
