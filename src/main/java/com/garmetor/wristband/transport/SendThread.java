/*
 * Sends one packet at a time on a dedicated HandlerThread, whose looper hands each posted message
 * to handleSendData in order. That method waits for the shared state to become idle, claims it as
 * state 2 and packs the data with the current sequence. It then writes the packet up to three
 * times, waiting for ReceiveThread to signal a reply. The sequence advances after each
 * acknowledged or fully retried packet.
 */
package com.garmetor.wristband.transport;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

/**
 * 发送线程
 */
class SendThread {
    /** 打包序号 */
    private int sequence;
    /** 线程 */
    private HandlerThread handlerThread;
    /** 线程处理 */
    private SendHandler handler;
    /** 传输者 */
    private DataTransmitter owner;

    SendThread(DataTransmitter transmitter) {
        owner = transmitter;
        // Create HandlerThread and handler.
        this.handlerThread = new HandlerThread("Sender Thread");
        this.handlerThread.start();
        this.handler = new SendHandler(handlerThread.getLooper());
    }

    public boolean enqueue(byte[] data) {
        Message message = handler.obtainMessage(SendHandler.MSG_SEND_DATA);
        message.obj = data;
        // Returns false when the looper can no longer take messages; the data is then never sent
        // and onResult is not called.
        return handler.sendMessage(message);
    }

    private class SendHandler extends Handler {
        private static final int MSG_SEND_DATA = 0;
        private static final int MSG_SEND_TEXT = 1;
        private static final int MSG_STATUS = 2;

        private SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_DATA:
                    handleSendData(msg);
                    break;
                case MSG_SEND_TEXT:
                    handleSendText(msg);
                    break;
                case MSG_STATUS:
                    handleStatus(msg);
                    break;
            }
        }

        private void handleSendData(Message msg) {
            int sequence;
            byte[] orig = (byte[]) msg.obj;
            owner.lock.lock();
            try {
                synchronized (this) {
                    sequence = SendThread.this.sequence;
                }
                int retry = 0;
                // ReceiveThread does not signal when it returns to idle, so the 500 ms timeout is
                // what lets this loop notice; await releases the lock meanwhile.
                while (owner.state != 0) {
                    owner.ackCondition.await(500L, TimeUnit.MILLISECONDS);
                }
                owner.state = 2;
                byte[] data = PacketCodec.pack(orig, sequence);
                owner.acknowledged = false;
                do {
                    if (owner.connection.sendData(data)) {
                        // Waiting releases the lock so ReceiveThread can record the reply. With no
                        // reply, attempts stop after the third, so a packet takes at most about 15
                        // s.
                        owner.ackCondition.await(5000L, TimeUnit.MILLISECONDS);
                    } else {
                        break;
                    }
                } while (!owner.acknowledged && ++retry < 3);
                owner.state = 0;
                owner.listener.onResult(owner.acknowledged, orig);
                // A failed write leaves retry below 3, so the method returns and the next packet
                // reuses the same sequence; three unanswered attempts still advance it.
                if (!owner.acknowledged && retry != 3) {
                    return;
                }
                synchronized (this) {
                    SendThread.this.sequence++;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                owner.lock.unlock();
            }
        }

        private void handleSendText(Message msg) {
            owner.connection.sendText((String) msg.obj);
        }

        private void handleStatus(Message msg) {
            owner.connection.requestStatus();
        }
    }
}
