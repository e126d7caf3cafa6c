/*
 * Consumes raw notifications on its own thread, started by the constructor, and interprets each
 * one under the shared lock according to the transmitter's state. While a send is pending (state
 * 2), each chunk is read as a reply and wakes the sender through ackCondition. Otherwise chunks go
 * to the codec to rebuild a packet, which is answered with a response frame and handed to the
 * listener. A stalled incoming packet is abandoned after 10 seconds.
 */
package com.garmetor.wristband.transport;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 接收线程
 *
 */
class ReceiveThread extends Thread {
    /** 队列 */
    ArrayBlockingQueue<byte[]> queue;
    /** 是否启动 */
    private boolean running;
    /** 传输者 */
    private DataTransmitter owner;
    /** 最后一条序号, -1: 还没有, 所以对端的第一帧 (序号 0) 也会交付 */
    private int lastSequence = -1;

    ReceiveThread(DataTransmitter transmitter) {
        owner = transmitter;
        queue = new ArrayBlockingQueue<>(100);
        running = true;
        start();
    }

    private int readState() {
        owner.lock.lock();
        try {
            return owner.state;
        } finally {
            owner.lock.unlock();
        }
    }

    private void setState(int state) {
        owner.lock.lock();
        try {
            owner.state = state;
        } finally {
            owner.lock.unlock();
        }
    }

    @Override
    public void run() {
        while (running) {
            byte[] buffer = null;
            // Only in state 1 does the wait time out: 10 s without a chunk resets to idle and
            // sends a nack. When idle, the thread blocks indefinitely.
            if (readState() == 1) {
                try {
                    buffer = queue.poll(10000L, TimeUnit.MILLISECONDS);
                    // Time out
                    if (buffer == null) {
                        setState(0);
                        sendFrame(true);
                        continue;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    buffer = queue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (buffer == null || buffer.length == 0) continue;

            owner.lock.lock();
            try {
                int frameType;
                switch (owner.state) {
                    case 2:
                        // Reply results 1 and 2 mark the pending send unacknowledged or
                        // acknowledged and wake the waiting SendThread. Result 257 is ignored, and
                        // anything else is answered with a nack.
                        frameType = owner.codec.parseFirst(buffer);
                        switch (frameType) {
                            case 1:
                                owner.acknowledged = false;
                                owner.ackCondition.signalAll();
                                break;
                            case 2:
                                owner.acknowledged = true;
                                owner.ackCondition.signalAll();
                                break;
                            case 257:
                                break;
                            default:
                                // Send NACK
                                sendFrame(true);
                                break;
                        }
                        break;
                    case 0:
                    case 1:
                        handleFrame(buffer);
                        break;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                owner.lock.unlock();
            }
        }
    }

    private void handleFrame(byte[] frame) {
        int frameType;
        // The first chunk after idle starts a packet with parseFirst and moves to state 1; later
        // chunks go to parseNext.
        if (owner.state == 0) {
            owner.state = 1;
            frameType = owner.codec.parseFirst(frame);
        } else {
            frameType = owner.codec.parseNext(frame);
        }
        switch (frameType) {
            case 1:
            case 2:
                owner.state = 0;
                break;
            case 3:
                // A repeat of the last delivered sequence is answered again but not delivered
                // twice, for example when lastSequence is 5 and the peer resends packet 5.
                if (owner.codec.getSequence() == lastSequence) {
                    // Send ACK
                    owner.state = 0;
                    sendFrame(false);
                } else {
                    lastSequence = owner.codec.getSequence();
                    int length = owner.codec.getLength();
                    byte[] packet = new byte[length];
                    // Copies exactly getLength() bytes out of the payload before the codec parses
                    // anything else.
                    System.arraycopy(owner.codec.getPayload(), 0, packet, 0, length);
                    // Send ACK
                    owner.state = 0;
                    sendFrame(false);
                    owner.listener.onPacket(packet);
                }
                break;
            case 256:
            case 258:
                // Send NACK
                owner.state = 0;
                sendFrame(true);
                break;
            case 257:
                owner.state = 0;
                break;
            case 0:
                // Result 0 leaves state 1 so more chunks are read, unless the sequence repeats the
                // last one, which is answered at once.
                if (owner.codec.getSequence() == lastSequence) {
                    // Send ACK
                    owner.state = 0;
                    sendFrame(false);
                }
                break;
        }
    }

    private void sendFrame(boolean nack) {
        // Responses carry the codec's current sequence and go straight to the connection, not
        // through SendThread, so they are neither retried nor awaited; a null frame sends nothing.
        byte[] frame = PacketCodec.buildResponse(nack, owner.codec.getSequence());
        if (frame == null) return;
        owner.connection.sendData(frame);
    }
}
