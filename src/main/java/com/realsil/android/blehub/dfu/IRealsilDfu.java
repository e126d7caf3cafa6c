package com.realsil.android.blehub.dfu;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRealsilDfu extends IInterface {
   /**
    * Binder interface; every call can throw RemoteException if the remote process goes away.
    */
   void startDfu(String address, IRealsilDfuCallback callback) throws RemoteException;

   boolean isReady() throws RemoteException;

   boolean setPacketSize(int size) throws RemoteException;

   /**
    * Boolean results report acceptance; the meaning of a false return is not given here.
    */
   boolean checkFirmware(String path, String project, String version) throws RemoteException;

   boolean setForceUpdate(boolean force) throws RemoteException;

   boolean configure(boolean enable, int value) throws RemoteException;

   boolean sendPacket(byte[] packet) throws RemoteException;

   int getProgress() throws RemoteException;

   /**
    * Takes the same callback type as startDfu.
    */
   void checkDfu(String address, IRealsilDfuCallback callback) throws RemoteException;

   int getErrorCode() throws RemoteException;
}
