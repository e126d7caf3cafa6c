/*
 * Stand-in for part of the Realsil DFU SDK (not served by any registry): the Binder side of
 * IRealsilDfuCallback, shaped like the in-tree RealsilDfuStub. Transaction codes 1..4 are
 * onProcessStateChanged, onProgress, onSuccess and onFailure, each with one int.
 */
package com.realsil.android.blehub.dfu;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub for IRealsilDfuCallback: asInterface gives the local object when the binder is in
 * this process, otherwise a Proxy that writes the interface token and one int per call; onTransact
 * checks that token before dispatching.
 */
public abstract class RealsilDfuCallbackStub extends Binder implements IRealsilDfuCallback {
    static final String DESCRIPTOR = "com.realsil.android.blehub.dfu.IRealsilDfuCallback";

    public RealsilDfuCallbackStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public static IRealsilDfuCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof IRealsilDfuCallback) {
            return (IRealsilDfuCallback) iin;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < 1 || code > 4) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        int value = data.readInt();
        switch (code) {
            case 1:
                onProcessStateChanged(value);
                break;
            case 2:
                onProgress(value);
                break;
            case 3:
                onSuccess(value);
                break;
            default:
                onFailure(value);
        }
        reply.writeNoException();
        return true;
    }

    /** A callback in another process. */
    private static class Proxy implements IRealsilDfuCallback {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        private void call(int code, int value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(value);
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void onProcessStateChanged(int state) throws RemoteException {
            call(1, state);
        }

        @Override
        public void onProgress(int progress) throws RemoteException {
            call(2, progress);
        }

        @Override
        public void onSuccess(int result) throws RemoteException {
            call(3, result);
        }

        @Override
        public void onFailure(int error) throws RemoteException {
            call(4, error);
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
