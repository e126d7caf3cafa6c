/*
 * Callbacks with empty defaults for send results and received packets; override as needed.
 */
package com.garmetor.wristband.transport;

public class TransmitListener {
    public void onResult(boolean result, byte[] data) {
    }

    public void onPacket(byte[] packet) {
    }
}
