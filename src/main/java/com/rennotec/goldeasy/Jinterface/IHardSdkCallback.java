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
     * @param bpm heart rate; status 1 ends the test
     */
    public void onRealDataValue(int bpm, int status);

    /**
     * 实时数据
     * @param totalMinutes last night's sleep; the arrays hold its runs in order
     */
    public void onRealDataArrays(int totalMinutes, int lightMinutes, int deepMinutes, int[] states, int[] endTimes, int[] lengths);

    /**
     * 实时数据
     * @param goal the step goal, with today's distance and steps
     */
    public void onRealDataFloat(int goal, float distanceKm, int steps, boolean bool);


}
