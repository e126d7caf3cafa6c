package com.garmetor.wristband.connection;

/**
 * 连接回调
 */
public abstract class ConnectionCallback {
}
