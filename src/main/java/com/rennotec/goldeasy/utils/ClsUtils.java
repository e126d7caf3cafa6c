/*
 * Looks up BluetoothDevice's hidden removeBond method by reflection on the given class, invokes it
 * on the device and returns its Boolean result; any failure in lookup or invocation reaches the
 * caller as an exception.
 */
package com.rennotec.goldeasy.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Calls the hidden pairing methods of BluetoothDevice.
 */
public class ClsUtils {

    public static boolean removeBond(Class btClass, BluetoothDevice btDevice) throws Exception {
        Method removeBondMethod = btClass.getMethod("removeBond");
        return (Boolean) removeBondMethod.invoke(btDevice);
    }
}
