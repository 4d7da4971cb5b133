/*
 * Defines a Binder IPC contract of eight parameterless calls (seven void lifecycle notifications
 * and one boolean query), plus the stub and proxy that carry them between processes. A caller
 * turns a binder into a listener with asInterface. A binder whose local object implements this
 * interface is returned as is, and any other binder is wrapped in a proxy. Each proxy method
 * writes the interface token into a parcel and sends a fixed transaction code. On the receiving
 * side, onTransact checks that token, calls the matching method and writes the reply. Codes 1
 * through 8 follow the method order and must match on both sides, since only the number travels.
 */
package com.belbevio.muse.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method can throw RemoteException because, when reached through a proxy, the call crosses
 * the Binder boundary.
 */
public interface ManagerListener extends IInterface {
    void onStart() throws RemoteException;

    void onStop() throws RemoteException;

    void onPause() throws RemoteException;

    void onResume() throws RemoteException;

    void onError() throws RemoteException;

    void onFinish() throws RemoteException;

    /**
     * The only call whose reply carries a payload: one int, where any nonzero value means true.
     */
    boolean isActive() throws RemoteException;

    void onRelease() throws RemoteException;

    /**
     * Base for the implementing side: a subclass supplies the eight methods, and the stub routes
     * incoming transaction codes to them.
     */
    abstract class ManagerListenerStub extends Binder implements ManagerListener {
        /**
         * Written as the first item of every request and checked by enforceInterface; it is also
         * the key for queryLocalInterface, so both ends must use the identical string.
         */
        private static final String DESCRIPTOR = "com.belbevio.muse.manager.IManagerListener";

        public ManagerListenerStub() {
            // Registers this object under the descriptor, so queryLocalInterface on this binder
            // returns it and asInterface can skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Fallback the proxy consults only when transact returns false; it is whatever
         * sDefaultImpl currently holds, possibly null.
         */
        public static ManagerListener getDefaultImpl() {
            return ManagerListenerProxy.sDefaultImpl;
        }

        /**
         * A null binder gives null. A matching local object is returned directly. Otherwise a new
         * proxy is created, so two calls on the same remote binder yield two distinct proxy
         * objects.
         */
        public static ManagerListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ManagerListener)) {
                return new ManagerListenerProxy(obj);
            }
            return (ManagerListener) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returning true tells Binder the code was handled; codes outside 1 to 8 fall through to
         * Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This code is answered with the descriptor alone and no token check, letting a caller
            // learn which interface the binder serves.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1:
                    // enforceInterface reads the token the proxy wrote first and throws if it
                    // differs, so a parcel meant for another interface never reaches onStart.
                    data.enforceInterface(DESCRIPTOR);
                    onStart();
                    // The no-exception header must come first because the proxy calls
                    // readException before reading anything else.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onStop();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    onPause();
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    onResume();
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    onError();
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    onFinish();
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isActive();
                    reply.writeNoException();
                    // The boolean travels as int 1 or 0, after the header, which is exactly the
                    // order the proxy's isActive reads them.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    onRelease();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class ManagerListenerProxy implements ManagerListener {
            /**
             * Static, so it is shared by every proxy; it is consulted only when a transact call
             * returns false.
             */
            public static ManagerListener sDefaultImpl;
            private IBinder remote;

            ManagerListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than the proxy, so passing this
                // listener on sends the original binder.
                return this.remote;
            }

            @Override
            public void onStart() throws RemoteException {
                // Both parcels come from a pool and go back in the finally block on every path,
                // including when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ManagerListenerStub.DESCRIPTOR);
                    // If the transaction was handled, or no default exists, the reply is checked
                    // and any exception recorded by the other side is rethrown here. Only an
                    // unhandled call with a default present is redirected to the default. The
                    // other void methods repeat this pattern with their own codes.
                    if (this.remote.transact(1, _data, _reply, 0) || ManagerListenerStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        ManagerListenerStub.getDefaultImpl().onStart();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ManagerListenerStub.DESCRIPTOR);
                    if (this.remote.transact(2, _data, _reply, 0) || ManagerListenerStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        ManagerListenerStub.getDefaultImpl().onStop();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ManagerListenerStub.DESCRIPTOR);
                    if (this.remote.transact(3, _data, _reply, 0) || ManagerListenerStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        ManagerListenerStub.getDefaultImpl().onPause();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onResume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ManagerListenerStub.DESCRIPTOR);
                    if (this.remote.transact(4, _data, _reply, 0) || ManagerListenerStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        ManagerListenerStub.getDefaultImpl().onResume();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ManagerListenerStub.DESCRIPTOR);
                    if (this.remote.transact(5, _data, _reply, 0) || ManagerListenerStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        ManagerListenerStub.getDefaultImpl().onError();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFinish() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ManagerListenerStub.DESCRIPTOR);
                    if (this.remote.transact(6, _data, _reply, 0) || ManagerListenerStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        ManagerListenerStub.getDefaultImpl().onFinish();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isActive() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result = false;
                try {
                    _data.writeInterfaceToken(ManagerListenerStub.DESCRIPTOR);
                    // The condition is inverted relative to the void methods: the default answers
                    // only when transact returned false and a default is set, and in every other
                    // case the reply is read.
                    if (!this.remote.transact(7, _data, _reply, 0) && ManagerListenerStub.getDefaultImpl() != null) {
                        return ManagerListenerStub.getDefaultImpl().isActive();
                    }
                    _reply.readException();
                    // A reply of 1 gives true; 0 leaves result at its initial false.
                    if (_reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRelease() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ManagerListenerStub.DESCRIPTOR);
                    if (this.remote.transact(8, _data, _reply, 0) || ManagerListenerStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        ManagerListenerStub.getDefaultImpl().onRelease();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
