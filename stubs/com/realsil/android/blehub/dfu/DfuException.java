/*
 * Stand-in for part of the Realsil DFU SDK (not served by any registry): an OTA failure with its
 * error number (0x400 | GATT status, 0x800 | link status, or the service's own codes).
 */
package com.realsil.android.blehub.dfu;

public class DfuException extends Exception {
    private final int errorNumber;

    public DfuException(String message, int errorNumber) {
        super(message + " (error " + errorNumber + ")");
        this.errorNumber = errorNumber;
    }

    public int getErrorNumber() {
        return errorNumber;
    }
}
