package com.garmetor.wristband.connection;

/**
 * 连接回调
 */
public abstract class ConnectionCallback {
    /** 收到数据 (通知) */
    public void onDataReceived(byte[] data) {
    }
}
