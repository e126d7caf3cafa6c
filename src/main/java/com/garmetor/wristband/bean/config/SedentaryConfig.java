/*
 * Five-byte sedentary-reminder window with the same layout as HealthyConfig. Bytes 1-2 hold the
 * start minute and bytes 3-4 the end minute, both big-endian; byte 0 is left alone. Out-of-range
 * values fall back to 480 and 1260, and both constructors run validate so a new object starts no
 * later than it ends.
 */
package com.garmetor.wristband.bean.config;

/**
 * Description: <SedentaryConfig>
 * Note:        <久坐提醒>
 */

public class SedentaryConfig extends BaseConfig {

    public SedentaryConfig() {
        super();

        validate();
    }

    public SedentaryConfig(byte[] config) {
        super(config);

        validate();
    }

    private void validate() {
        int start = getStartTime();
        int end = getEndTime();

        //TIME default 8:0 - 21:0
        if (start < 0 || start > 1439) {
            start = 480;
        }
        if (end < 0 || end > 1439) {
            end = 1260;
        }

        // Example: a stored window of 1300 to 1200 reads back as 1200 to 1200.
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

    public void setStartTime(int minute){
        data[1] = (byte) ((minute >> 8) & 0xff);
        data[2] = (byte) (minute & 0xff);
    }

    public int getStartTime(){
        // The masked bytes give 0 to 65535, so only the upper bound can trigger; bytes 0x05 0xA0
        // give 1440 and read as 480.
        int minute = ((data[1] & 0xff) << 8) | (data[2] & 0xff);
        if (minute < 0 || minute > 1439){
            minute = 480;
        }
        return minute;
    }

    public void setEndTime(int minute){
        data[3] = (byte) ((minute >> 8) & 0xff);
        data[4] = (byte) (minute & 0xff);
    }

    public int getEndTime(){
        // Same clamp for the end: bytes 0x05 0xA0 give 1440, which reads as 1260.
        int minute = ((data[3] & 0xff) << 8) | (data[4] & 0xff);
        if (minute < 0 || minute > 1439){
            minute = 1260;
        }
        return minute;
    }

    @Override
    byte[] createDefault(){
        byte[] buffer = super.createDefault();
        // 0x01E0 = 256 + 224 = 480 and 0x04EC = 4*256 + 236 = 1260, the same values the getters
        // and validate fall back to.
        buffer[1] = 0x01;
        buffer[2] = (byte) 0xE0;
        buffer[3] = 0x04;
        buffer[4] = (byte) 0xEC;
        return buffer;
    }
}
