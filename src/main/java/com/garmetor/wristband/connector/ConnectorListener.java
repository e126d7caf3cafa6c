package com.garmetor.wristband.connector;

import com.garmetor.wristband.bean.WristbandConfig;

/**
 * Description: <ConnectorListener>
 * Note:        <连接监听类>
 */

public interface ConnectorListener {

    /**
     * 连接状态变化
     * @param status 状态
     */
    void onStatusChanged(int status);

    /**
     * 配置读取改变
     * @param config 配置
     */
    void onConfigLoaded(WristbandConfig config);

    /**
     * 连接状态
     * @param isConnected  是否连接
     * @param isAuthorized 是否认证
     */
    void onConnectionChanged(boolean isConnected, boolean isAuthorized);
}
