/*
 * Server side of the IRealsilDfu binder interface: a Binder that unpacks incoming transactions and
 * calls the matching abstract method, which subclasses such as DfuServiceBinder implement.
 * asInterface decides whether a given binder is used directly or wrapped in RealsilDfuProxy. Each
 * transaction case checks the interface token, reads arguments in the order the proxy wrote them
 * and calls the method. It then writes a no-exception marker followed by any result, with booleans
 * sent as 1 or 0.
 */
package com.realsil.android.blehub.dfu;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RealsilDfuStub extends Binder implements IRealsilDfu {

    public RealsilDfuStub() {
        // Attaching this object under the descriptor makes queryLocalInterface return it, which
        // lets asInterface skip the proxy within the same process.
        this.attachInterface(this, "com.realsil.android.blehub.dfu.IRealsilDfu");
    }

    public static IRealsilDfu asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        // A binder from the same process returns its own IRealsilDfu. A binder from another
        // process gives null here and is wrapped in a proxy that forwards each call with transact.
        IInterface iin = obj.queryLocalInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
        if (((iin != null) && (iin instanceof IRealsilDfu)))
            return ((IRealsilDfu) iin);
        return new RealsilDfuProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // The interface query is answered with the descriptor string, so a peer can ask which
            // interface this binder serves.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.realsil.android.blehub.dfu.IRealsilDfu");
                return true;
            case 1: {
                // enforceInterface throws SecurityException when the token at the start of data is
                // not this descriptor, so a mismatched caller never reaches startOtaProcess.
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                String _arg0;
                _arg0 = data.readString();
                String _arg1;
                _arg1 = data.readString();
                String _arg2;
                _arg2 = data.readString();

                boolean _result = this.startOtaProcess(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

            case 2: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");

                boolean _result = this.isOtaProcessing();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }

            case 3: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                byte[] _arg0;
                _arg0 = data.createByteArray();

                boolean _result = this.setSecretKey(_arg0);

                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case 4: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                boolean _arg0;
                // Any non-zero int is read as true.
                _arg0 = (0 != data.readInt());

                boolean _result = this.setVersionCheck(_arg0);

                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }

            case 6: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                boolean _result;
                int _arg0;
                _arg0 = data.readInt();

                _result = this.setWorkMode(_arg0);

                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }

            case 7: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                int _arg0;
                _arg0 = data.readInt();
                int _arg1;
                _arg1 = data.readInt();
                // The first int is turned into the enabled flag and the second is passed on
                // unchanged as the send interval.
                boolean _result = this.setSpeedControl((0 != _arg0), _arg1);

                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }

            case 5: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");

                int _result = this.getProcessState();

                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }

            case 8: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                int _result = this.getWorkMode();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 9: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                String _arg0;
                _arg0 = data.readString();
                IRealsilDfuCallback _arg2;
                // The callback binder is passed through RealsilDfuCallbackStub.asInterface before
                // registerCallback sees it.
                _arg2 = RealsilDfuCallbackStub.asInterface(data.readStrongBinder());
                this.registerCallback(_arg0, _arg2);
                reply.writeNoException();
                return true;
            }

            case 10: {
                data.enforceInterface("com.realsil.android.blehub.dfu.IRealsilDfu");
                String _arg0;
                _arg0 = data.readString();
                IRealsilDfuCallback _arg2;
                _arg2 = RealsilDfuCallbackStub.asInterface(data.readStrongBinder());
                this.unregisterCallback(_arg0, _arg2);
                reply.writeNoException();
                return true;

            }
        }
        // Codes other than 1 to 10 and the interface query are passed on to Binder.onTransact.
        return super.onTransact(code, data, reply, flags);
    }

}
