package com.rennotec.goldeasy.Jinterface;

/**
 * 硬件功能反馈回调
 */
public interface IHardSdkCallback {

    /**
     * @param resutlt 单功能反馈数据
     * */
    void onResultReceived(int flag,boolean value ,Object resutlt);

    /**
     * 实时数据
     * @param flag 功能主鍵
     */
    public void onRealDataValue(int flag, int bLE);

    /**
     * 实时数据
     * @param flag 功能主鍵
     */
    public void onRealDataArrays(int flag, int rate, int datatype, int[] X, int[] Y, int[] Z);

    /**
     * 实时数据
     * @param flag 功能主鍵
     */
    public void onRealDataFloat(int flag, float rate, int datatype, boolean bool);


}
