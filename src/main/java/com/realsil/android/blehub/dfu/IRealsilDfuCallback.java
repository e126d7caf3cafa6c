/*
 * Binder callback through which the DFU service reports state changes, progress, a success result
 * code and a failure error code; each call may throw RemoteException.
 */
package com.realsil.android.blehub.dfu;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRealsilDfuCallback extends IInterface {
   void onProcessStateChanged(int state) throws RemoteException;

   void onProgress(int progress) throws RemoteException;

   void onSuccess(int result) throws RemoteException;

   void onFailure(int error) throws RemoteException;
}
