package com.garmetor.wristband;

import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.connector.ConnectorListener;
import com.garmetor.wristband.connector.IDeviceConnector;
import com.garmetor.wristband.protocol.CommandPacket;
import com.garmetor.wristband.protocol.PacketInterceptor;
import com.garmetor.wristband.protocol.SubPacket;
import com.garmetor.wristband.protocol.WristbandCommander;
import com.garmetor.wristband.protocol.WristbandConfigParser;

/**
 * Tracks connection setup as numbered steps; replies and send results from the commander complete
 * steps, and setup counts as finished once step reaches 9.
 */
class BandConnector implements PacketInterceptor, IDeviceConnector {

    private WristbandCommander commander;

    private int step = 0;

    private IntRange pair;

    private WristbandConfig config;

    private ConnectorListener listener;

    private boolean responded = false;

    private final Object lock = new Object();

    private boolean running = false;

    public BandConnector(WristbandCommander commander) {
        this.commander = commander;
        this.commander.addInterceptor(this);

        pair = new IntRange();
    }

    /**
     * A result counts only if it is for the current step; stale or early results are dropped. A
     * matching one moves setup on to the next step when it succeeds, and wakes the setup thread
     * waiting on lock.
     */
    private void onStepResult(int s, boolean result) {
        synchronized (lock) {
            if (step == s) {
                responded = result;
                if (result) step++;
                lock.notify();
            }
        }
    }

    /**
     * Links to the band at this address and runs setup on its own thread once the link is up; a
     * call while setup runs is ignored.
     */
    @Override
    public void connect(String address) {
        synchronized (lock) {
            if (running) return;
            running = true;
            step = 0;
        }
        commander.connect(address);
        new Thread(new Runnable() {
            @Override
            public void run() {
                setup();
            }
        }, "Band setup").start();
    }

    /**
     * Each step sends its command and waits on lock until its result moves step on; a failed or
     * missing result ends setup. The listener then hears whether the band is set up, and its config.
     */
    private void setup() {
        boolean success;
        synchronized (lock) {
            try {
                // the link comes up on its own time: wait up to 10 s for it
                for (int i = 0; i < 100 && !commander.isConnected(); i++) lock.wait(100);
                step = 1;
                while (step < 9) {
                    int s = step;
                    if (!sendStep(s)) break;
                    lock.wait(20000L);
                    if (step == s) break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            success = step >= 9;
            if (!success) step = 0;
            running = false;
        }
        listener.onConnectionChanged(commander.isConnected(), success);
        if (success) listener.onConfigLoaded(config);
    }

    /**
     * Sends the command whose send result finishes step s: bind (command 3 key 1), command 2 keys
     * 16, 34, 38 and 30, the config request (its reply finishes step 7) and the time. Nothing in
     * the library gives the first five a payload, so they go out bare. Step 2 is the band's
     * answer to step 1.
     */
    private boolean sendStep(int s) {
        switch (s) {
            case 1:
                return commander.sendPacket((byte) 3, (byte) 1, null);
            case 3:
                return commander.sendPacket((byte) 2, (byte) 16, null);
            case 4:
                return commander.sendPacket((byte) 2, (byte) 34, null);
            case 5:
                return commander.sendPacket((byte) 2, (byte) 38, null);
            case 6:
                return commander.sendPacket((byte) 2, (byte) 30, null);
            case 7:
                return commander.requestConfig();
            case 8:
                return commander.syncTime();
            default:
                return true;
        }
    }

    public void setListener(ConnectorListener listener) {
        this.listener = listener;
    }

    boolean isFinished() {
        synchronized (lock) {
            return step >= 9;
        }
    }

    @Override
    public boolean intercept(CommandPacket cmd, SubPacket sub) {
        // Returning false after setup is finished lets packets pass to other handlers; during
        // setup every packet is consumed, even unrelated ones.
        if (isFinished()) return false;
        boolean result;
        int resultStep;
        switch (cmd.getCmdId()) {
            case 2:
                switch (sub.getKey()) {
                    case 31:
                        // The parsed config is stored under the lock; a null parse fails step 7.
                        final WristbandConfig config = WristbandConfigParser.parseWristbandConfig(sub.getPayload());
                        synchronized (lock) {
                            this.config = config;
                        }
                        result = config != null;
                        resultStep = 7;
                        break;
                    default:
                        return true;
                }
                onStepResult(resultStep, result);
                return true;
            case 3:
                switch (sub.getKey()) {
                    case 2:
                    case 4:
                        byte[] payload = sub.getPayload();
                        // Success requires a non-empty payload whose first byte is 0; null or
                        // empty payloads count as failure.
                        boolean success = payload != null && payload.length >= 1 && payload[0] == 0;
                        onStepResult(2, success);
                        return true;
                    default:
                        return true;
                }
            default:
                return true;
        }
    }

    @Override
    public boolean interceptResponse(boolean sendSuccess, CommandPacket cmd, SubPacket sub) {
        // Send results finish steps 1, 3, 4, 5, 6 and 8; a failed send reports false for that
        // step.
        if (isFinished()) return false;
        int resultStep;
        switch (cmd.getCmdId()) {
            case 3:
                switch (sub.getKey()) {
                    case 1:
                    case 3:
                        resultStep = 1;
                        break;
                    default:
                        return true;
                }
                onStepResult(resultStep, sendSuccess);
                return true;
            case 2:
                switch (sub.getKey()) {
                    case 16:
                        onStepResult(3, sendSuccess);
                        return true;
                    case 34:
                        resultStep = 4;
                        break;
                    case 38:
                        resultStep = 5;
                        break;
                    case 30:
                        resultStep = 6;
                        break;
                    case 1:
                        resultStep = 8;
                        break;
                    default:
                        return true;
                }
                onStepResult(resultStep, sendSuccess);
                return true;
            default:
                return true;
        }
    }

    IntRange getPair() {
        return pair;
    }

    /**
     * Ready needs both a live connection and completed setup.
     */
    public boolean isReady() {
        return commander.isConnected() && isFinished();
    }

    public void cancelOperation() {
        commander.disconnect();
    }
}
