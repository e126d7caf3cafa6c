/*
 * Ties a GattConnection to one sending and one receiving thread that share a fair lock, an
 * acknowledgement condition and an int state. The state is 0 when idle, 1 between the first chunk
 * of an incoming packet and its end, and 2 while a sent packet awaits its reply. Incoming
 * notifications are queued for ReceiveThread and outgoing data for SendThread, with outcomes
 * returned through the TransmitListener.
 */
package com.garmetor.wristband.transport;

import android.content.Context;

import com.garmetor.wristband.connection.ConnectionCallback;
import com.garmetor.wristband.connection.GattConnection;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 数据传输
 *
 */
public class DataTransmitter {
    PacketCodec codec;
    GattConnection connection;
    /** 状态 */
    int state = 0;
    /** 发送线程 */
    private SendThread sendThread;
    /** 接收线程 */
    private ReceiveThread receiveThread;
    /** 并发锁 */
    ReentrantLock lock = null;
    Condition ackCondition = null;
    /** 发送监听 */
    TransmitListener listener;
    /** 是否响应 */
    boolean acknowledged = false;
    /** 连接回调: 收到的数据交给接收线程 */
    ConnectionCallback connectionCallback = new ConnectionCallback() {
        @Override
        public void onDataReceived(byte[] data) {
            // offer never blocks the connection's callback; when 100 chunks are already waiting,
            // the new chunk is dropped.
            receiveThread.queue.offer(data);
        }
    };

    public DataTransmitter(Context context, TransmitListener listener) {
        this.listener = listener;
        this.codec = new PacketCodec();
        this.connection = new GattConnection(context, connectionCallback);
        this.state = 0;
        this.lock = new ReentrantLock(true);
        this.ackCondition = lock.newCondition();
        this.sendThread = new SendThread(this);
        this.receiveThread = new ReceiveThread(this);
    }

    /**
     * 连接
     */
    public void connect(String address) {
        connection.connect(address);
    }

    /**
     * 关闭
     */
    public void close() {
        connection.disconnect();
    }

    /**
     * 发送数据
     */
    public boolean sendData(byte[] data) {
        // true means only that the packet was queued; whether the wristband answered comes later
        // through onResult.
        return connection.isConnected() && sendThread.enqueue(data);
    }

    public boolean isConnected() {
        return connection.isConnected();
    }
}
