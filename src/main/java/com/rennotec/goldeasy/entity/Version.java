/*
 * Groups three version strings, for Bluetooth, firmware and bracelet, as a serializable record
 * whose public fields are also reached through plain getters and setters. Nothing parses or
 * compares the strings, and an unset field stays null.
 */
package com.rennotec.goldeasy.entity;

import java.io.Serializable;

public class Version implements Serializable{

    public String bluetoothVersion;
    public String firmwareVersion;
    public String braceletVersion;

    public String getBluetoothVersion() {
        return bluetoothVersion;
    }

    public void setBluetoothVersion(String bluetoothVersion) {
        this.bluetoothVersion = bluetoothVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getBraceletVersion() {
        return braceletVersion;
    }

    public void setBraceletVersion(String braceletVersion) {
        this.braceletVersion = braceletVersion;
    }
}
