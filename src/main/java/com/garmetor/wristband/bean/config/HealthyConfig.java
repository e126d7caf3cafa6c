/*
 * Five-byte time-window buffer. Bytes 1-2 hold the start and bytes 3-4 the end, each as a
 * big-endian minute of the day from 0 to 1439; byte 0 is never touched here. Both constructors
 * validate after the base class settles the buffer, so a new object always has its start no later
 * than its end.
 */
package com.garmetor.wristband.bean.config;

/**
 * Description: <HealthyConfig>
 * Note:        <时间设置>
 */

public class HealthyConfig extends BaseConfig {

    public HealthyConfig() {
        super();

        validate();
    }

    public HealthyConfig(byte[] config) {
        super(config);

        validate();
    }

    private void validate() {
        int start = getStartTime();
        int end = getEndTime();

        if (start < 0 || start > 1439) {
            start = 0;
        }
        if (end < 0 || end > 1439) {
            end = 1439;
        }
        // Example: a stored start of 1000 and end of 600 become 600 and 600, an empty window.
        if (start > end) {
            start = end;
        }

        setStartTime(start);
        setEndTime(end);
    }

    @Override
    int getConfigLength() {
        return 0x05;
    }

    /**
     * Unchecked; setStartTime(-1) writes 0xFF 0xFF, which getStartTime reads as 65535 and clamps
     * to 0.
     */
    public void setStartTime(int minute){
        data[1] = (byte) ((minute >> 8) & 0xff);
        data[2] = (byte) (minute & 0xff);
    }

    public int getStartTime(){
        int minute = ((data[1] & 0xff) << 8) | (data[2] & 0xff);
        if (minute < 0 || minute > 1439){
            minute = 0;
        }
        return minute;
    }

    public void setEndTime(int minute){
        data[3] = (byte) ((minute >> 8) & 0xff);
        data[4] = (byte) (minute & 0xff);
    }

    public int getEndTime(){
        int minute = ((data[3] & 0xff) << 8) | (data[4] & 0xff);
        if (minute < 0 || minute > 1439){
            minute = 1439;
        }
        return minute;
    }

    @Override
    byte[] createDefault(){
        byte[] buffer = super.createDefault();
        buffer[1] = 0x00;
        buffer[2] = 0x00;
        buffer[3] = 0x05;
        // 0x059F = 5*256 + 159 = 1439, so the default window is the whole day from minute 0.
        buffer[4] = (byte) 0x9F;
        return buffer;
    }
}
