package com.garmetor.wristband;

import android.os.Handler;
import android.os.Looper;

import com.garmetor.wristband.protocol.CommandPacket;
import com.garmetor.wristband.protocol.PacketInterceptor;
import com.garmetor.wristband.protocol.SubPacket;

/**
 * Waits for the band to acknowledge a mode change (the send result of command 5 key 6, which the
 * commander's startXxxMode sends); without one in time it reports a time-out.
 */
class TimeOutHelper implements PacketInterceptor {

    /** Longer than the transport's three tries of 5 s each. */
    private static final long TIME_OUT = 20000L;

    /**
     * Bound to the main looper, so onTimeOut always runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private TimeOutHelperListener listener;

    /** The mode waited for, -1 when none. */
    private int mode = -1;

    /**
     * Clears the wait under the lock before reporting, so an acknowledgement that arrives after
     * the time-out is no longer consumed as the result.
     */
    private Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            synchronized (TimeOutHelper.this) {
                mode = -1;
            }
            // Called outside the lock, so the listener may call start() again from here.
            listener.onTimeOut(true);
        }
    };

    TimeOutHelper(BandPerformer performer) {
        // Registers in the constructor, so every send result of the commander passes through
        // interceptResponse.
        performer.commander.addInterceptor(this);
    }

    void setListener(TimeOutHelperListener listener) {
        this.listener = listener;
    }

    synchronized void start(int mode) {
        this.mode = mode;
        // A new start drops the pending time-out, so only the newest mode is waited for and one
        // start yields one report.
        handler.removeCallbacks(timeOut);
        handler.postDelayed(timeOut, TIME_OUT);
    }

    @Override
    public boolean intercept(CommandPacket packet, SubPacket subPacket) {
        // Outgoing packets are never held back.
        return false;
    }

    @Override
    public boolean interceptResponse(boolean success, CommandPacket packet, SubPacket subPacket) {
        int waited;
        synchronized (this) {
            // Only the mode acknowledgement, while a mode is waited for, is consumed; every other
            // response returns false and stays unhandled here.
            if (mode < 0 || packet.getCmdId() != 5 || subPacket.getKey() != 6) return false;
            waited = mode;
            mode = -1;
            handler.removeCallbacks(timeOut);
        }
        // Reported outside the lock with the mode copied first, since the field is already reset
        // to -1.
        listener.onModeResult(waited, success);
        return true;
    }

    interface TimeOutHelperListener {
        void onModeResult(int mode, boolean success);

        void onTimeOut(boolean timeOut);
    }
}
