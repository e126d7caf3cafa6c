/*
 * Splits a config record of at least 53 bytes into fixed consecutive sections and hands each
 * section a copy of its own slice. The sections are notification 4 bytes, page 2, function 2,
 * version 32, healthy 5, sedentary 5, blood pressure 2 and drink water 1, which sum to exactly 53.
 * Bytes after offset 52 are ignored. WristbandCommander calls it for command 2, key 31.
 */
package com.garmetor.wristband.protocol;

import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.bean.config.BloodPressureConfig;
import com.garmetor.wristband.bean.config.DrinkWaterConfig;
import com.garmetor.wristband.bean.config.FunctionConfig;
import com.garmetor.wristband.bean.config.HealthyConfig;
import com.garmetor.wristband.bean.config.NotificationConfig;
import com.garmetor.wristband.bean.config.PageConfig;
import com.garmetor.wristband.bean.config.SedentaryConfig;

public class WristbandConfigParser {

    public static WristbandConfig parseWristbandConfig(byte[] bytes) {
        if (bytes == null || bytes.length < 53) {
            return null;
        }

        WristbandConfig config = new WristbandConfig();

        // offset advances by each buffer's length after its copy, so the sections start at 0, 4,
        // 6, 8, 40, 45, 50 and 52.
        int offset = 0;

        byte[] notifyBuff = new byte[4];
        System.arraycopy(bytes, offset, notifyBuff, 0, notifyBuff.length);
        config.setNotificationConfig(new NotificationConfig(notifyBuff));

        offset += notifyBuff.length;
        byte[] pageBuff = new byte[2];
        System.arraycopy(bytes, offset, pageBuff, 0, pageBuff.length);
        config.setPageConfig(new PageConfig(pageBuff));

        offset += pageBuff.length;
        byte[] functionBuff = new byte[2];
        System.arraycopy(bytes, offset, functionBuff, 0, functionBuff.length);
        config.setFunctionConfig(new FunctionConfig(functionBuff));

        offset += functionBuff.length;
        // This slice is exactly 32 bytes, the minimum VersionParser accepts, so the version is
        // never null for a record that passed the 53-byte check.
        byte[] versionBuff = new byte[32];
        System.arraycopy(bytes, offset, versionBuff, 0, versionBuff.length);
        config.setWristbandVersion(VersionParser.parseVersion(versionBuff));

        offset += versionBuff.length;
        byte[] healthyBuff = new byte[5];
        System.arraycopy(bytes, offset, healthyBuff, 0, healthyBuff.length);
        config.setHealthyConfig(new HealthyConfig(healthyBuff));

        offset += healthyBuff.length;
        byte[] sedentaryBuff = new byte[5];
        System.arraycopy(bytes, offset, sedentaryBuff, 0, sedentaryBuff.length);
        config.setSedentaryConfig(new SedentaryConfig(sedentaryBuff));

        offset += sedentaryBuff.length;
        byte[] bloodPressureBuff = new byte[2];
        System.arraycopy(bytes, offset, bloodPressureBuff, 0, bloodPressureBuff.length);
        config.setBloodPressureConfig(new BloodPressureConfig(bloodPressureBuff));

        offset += bloodPressureBuff.length;
        byte[] drinkWaterBuff = new byte[1];
        System.arraycopy(bytes, offset, drinkWaterBuff, 0, drinkWaterBuff.length);
        config.setDrinkWaterConfig(new DrinkWaterConfig(drinkWaterBuff));

        return config;
    }

}
