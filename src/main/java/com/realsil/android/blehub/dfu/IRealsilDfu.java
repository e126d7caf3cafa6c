/*
 * Remote interface of the DFU service over Android binder: it extends IInterface, and every method
 * may throw RemoteException. Methods cover registering and unregistering a callback under a string
 * key, and settings for work mode, version check, send speed and secret key. Others start an OTA
 * for a device address and image path, and query processing state.
 */
package com.realsil.android.blehub.dfu;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRealsilDfu extends IInterface {
   void registerCallback(String key, IRealsilDfuCallback callback) throws RemoteException;

   boolean isOtaProcessing() throws RemoteException;

   boolean setWorkMode(int workMode) throws RemoteException;

   boolean startOtaProcess(String address, String imagePath, String key) throws RemoteException;

   boolean setVersionCheck(boolean check) throws RemoteException;

   boolean setSpeedControl(boolean enabled, int sendInterval) throws RemoteException;

   boolean setSecretKey(byte[] secretKey) throws RemoteException;

   int getProcessState() throws RemoteException;

   /**
    * Takes the same callback type as registerCallback.
    */
   void unregisterCallback(String key, IRealsilDfuCallback callback) throws RemoteException;

   int getWorkMode() throws RemoteException;
}
