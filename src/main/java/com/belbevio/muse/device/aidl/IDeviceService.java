/*
 * Defines a Binder interface of seven device calls, with a Stub for the serving side and a Proxy
 * for callers in other processes. Callers turn an IBinder into this interface with asInterface: a
 * matching local object is used directly, and anything else is wrapped in a Proxy. Each Proxy
 * method writes the interface token and its arguments into a Parcel and transacts with that
 * method's code. It then reads the exception marker and any result from the reply. onTransact on
 * the Stub side reverses this: it checks the token, reads the arguments, calls the implementation
 * and writes the marker and result. If a transaction returns false and a default implementation is
 * set, the Proxy forwards the call to it.
 */
package com.belbevio.muse.device.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Every method can throw RemoteException when the call crosses a process boundary.
 */
public interface IDeviceService extends IInterface {

    void send(String cmd) throws RemoteException;

    String getDeviceStatus() throws RemoteException;

    /**
     * The listener travels as a Binder, so the service gets an object it can call back across
     * processes.
     */
    void addCmdListener(IDeviceCmdListener listener) throws RemoteException;

    void getMicBattery() throws RemoteException;

    void sendTestCmd(String cmd) throws RemoteException;

    void onMadStart() throws RemoteException;

    void onMadStop() throws RemoteException;

    abstract class Stub extends Binder implements IDeviceService {
        /**
         * This token is written by every Proxy call, checked by enforceInterface, and used as the
         * key for queryLocalInterface. Both sides must hold the same value.
         */
        private static final String DESCRIPTOR = "com.belbevio.muse.device.aidl.IDeviceService";
        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, and caller and service must
         * agree on them. Renumbering or inserting a code breaks peers built with the old
         * numbering.
         */
        private static final int TRANSACTION_SEND = FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_getDeviceStatus = FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_addCmdListener = FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_getMicBattery = FIRST_CALL_TRANSACTION + 3;
        private static final int TRANSACTION_sendTestCmd = FIRST_CALL_TRANSACTION + 4;
        private static final int TRANSACTION_onMadStart = FIRST_CALL_TRANSACTION + 5;
        private static final int TRANSACTION_onMadStop = FIRST_CALL_TRANSACTION + 6;

        /**
         * A null binder gives null.
         */
        public static IDeviceService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object found under DESCRIPTOR is returned only if it really implements this
            // interface. That skips Parcel marshalling for calls within one process.
            if (((iin != null) && (iin instanceof IDeviceService))) {
                return ((IDeviceService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // The framework's descriptor query is answered without enforceInterface, because
                // it carries no interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(Stub.DESCRIPTOR);
                    return true;
                }
                case Stub.TRANSACTION_SEND: {
                    // enforceInterface rejects a Parcel whose token does not match DESCRIPTOR
                    // before any argument is read.
                    data.enforceInterface(Stub.DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.send(_arg0);
                    // The no-exception marker must come before any result, because the Proxy calls
                    // readException before reading results.
                    reply.writeNoException();
                    return true;
                }
                case Stub.TRANSACTION_getDeviceStatus: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    java.lang.String _result = this.getDeviceStatus();
                    reply.writeNoException();
                    // The result follows the marker, matching the read order in
                    // Proxy.getDeviceStatus.
                    reply.writeString(_result);
                    return true;
                }
                case Stub.TRANSACTION_addCmdListener: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    IDeviceCmdListener _arg0;
                    // The listener is rebuilt from the received binder, so callbacks on it reach
                    // the caller's process.
                    _arg0 = IDeviceCmdListener.DeviceCmdListenerStub.asInterface(data.readStrongBinder());
                    this.addCmdListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case Stub.TRANSACTION_getMicBattery: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    this.getMicBattery();
                    reply.writeNoException();
                    return true;
                }
                case Stub.TRANSACTION_sendTestCmd: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.sendTestCmd(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case Stub.TRANSACTION_onMadStart: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    this.onMadStart();
                    reply.writeNoException();
                    return true;
                }
                case Stub.TRANSACTION_onMadStop: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    this.onMadStop();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here fall back to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDeviceService {
            /**
             * This is the fallback implementation used when transact returns false. Being static,
             * it is shared by every Proxy.
             */
            public static IDeviceService sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void send(java.lang.String cmd) throws RemoteException {
                // Both Parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cmd);
                    // Flags 0 make this a two-way call that waits for the reply.
                    boolean _status = remote.transact(TRANSACTION_SEND, _data, _reply, 0);
                    // A false status means the remote side did not handle the code. In that case
                    // the default implementation, if any, takes the call and the reply is not
                    // read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().send(cmd);
                        return;
                    }
                    // This rethrows any exception that the service wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String getDeviceStatus() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(TRANSACTION_getDeviceStatus, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        // The fallback's result is returned directly; the finally block still
                        // recycles both Parcels.
                        return getDefaultImpl().getDeviceStatus();
                    }
                    _reply.readException();
                    // The result string is read only after the exception marker, the same order
                    // onTransact writes them.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void addCmdListener(IDeviceCmdListener listener) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = remote.transact(TRANSACTION_addCmdListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().addCmdListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getMicBattery() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This call carries only the token and reads nothing back except the exception
                    // marker.
                    boolean _status = remote.transact(TRANSACTION_getMicBattery, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().getMicBattery();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendTestCmd(java.lang.String cmd) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cmd);
                    boolean _status = remote.transact(TRANSACTION_sendTestCmd, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().sendTestCmd(cmd);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMadStart() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Like getMicBattery, this sends only the token and reads only the exception
                    // marker.
                    boolean _status = remote.transact(TRANSACTION_onMadStart, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onMadStart();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMadStop() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(TRANSACTION_onMadStop, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onMadStop();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * This returns null unless sDefaultImpl has been assigned, and then no Proxy call falls
         * back.
         */
        public static IDeviceService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
