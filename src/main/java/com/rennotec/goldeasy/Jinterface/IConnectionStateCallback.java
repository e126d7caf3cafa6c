package com.rennotec.goldeasy.Jinterface;

/**
 * 连接状态变更迴調
 */
public interface IConnectionStateCallback {
    /**
     *
     * @param onLine  是否連接正常 true：連接  false斷開
     * @param workMode 運行模式
     */
    void OnConnetionStateResult(boolean onLine, int workMode);
}
