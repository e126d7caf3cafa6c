/*
 * Client side of the IRealsilDfu binder interface, used when the service object lives in another
 * process. Each method obtains two parcels and writes the interface token and the arguments. It
 * calls transact with a fixed code and flags 0, so the call blocks until the remote side replies.
 * It then rethrows any remote exception through readException and reads the result. Codes and
 * argument order must match RealsilDfuStub.onTransact: 1 start, 2 is-processing, 3 secret key, 4
 * version check, 5 process state, 6 set work mode, 7 speed control, 8 get work mode, 9 register
 * and 10 unregister.
 */
package com.realsil.android.blehub.dfu;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RealsilDfuProxy implements IRealsilDfu {

    private IBinder remoteBinder;

    RealsilDfuProxy(IBinder remote) {
        remoteBinder = remote;
    }

    @Override
    public void registerCallback(String key, IRealsilDfuCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            _data.writeString(key);
            // A null callback is sent as a null binder.
            _data.writeStrongBinder(((callback != null) ? (callback.asBinder()) : null));
            remoteBinder.transact(9, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean isOtaProcessing() throws RemoteException {
        boolean _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            remoteBinder.transact(2, _data, _reply, 0);
            _reply.readException();
            // Booleans come back as ints, with any non-zero value meaning true.
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public boolean setWorkMode(int workMode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            _data.writeInt(workMode);
            remoteBinder.transact(6, _data, _reply, 0);
            _reply.readException();
            // The result is read before finally recycles the reply parcel.
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean startOtaProcess(String address, String imagePath, String key) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            _data.writeString(address);
            _data.writeString(imagePath);
            _data.writeString(key);
            remoteBinder.transact(1, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean setVersionCheck(boolean check) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            // The boolean is sent as 1 or 0, and the stub turns it back with a non-zero test.
            _data.writeInt(check ? 1 : 0);
            remoteBinder.transact(4, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean setSpeedControl(boolean enabled, int sendInterval) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            // enabled and sendInterval go as two ints in this order, the same order in which the
            // stub reads them.
            _data.writeInt(enabled ? 1 : 0);
            _data.writeInt(sendInterval);
            remoteBinder.transact(7, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean setSecretKey(byte[] secretKey) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            // writeByteArray writes the length ahead of the bytes, so the stub's createByteArray
            // rebuilds an array of the same size, and a null array arrives as null.
            _data.writeByteArray(secretKey);

            remoteBinder.transact(3, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Hands back the remote binder itself, not a new object.
     */
    @Override
    public IBinder asBinder() {
        return remoteBinder;
    }

    @Override
    public int getProcessState() throws RemoteException {
        int _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            remoteBinder.transact(5, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public void unregisterCallback(String key, IRealsilDfuCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            _data.writeString(key);
            _data.writeStrongBinder(((callback != null) ? (callback.asBinder()) : null));
            // Unregistering uses code 10 with the same parcel layout as registering.
            remoteBinder.transact(10, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getWorkMode() throws RemoteException {
        int _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.realsil.android.blehub.dfu.IRealsilDfu");
            remoteBinder.transact(8, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}
