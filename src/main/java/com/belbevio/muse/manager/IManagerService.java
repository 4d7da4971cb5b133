/*
 * A caller gets an IManagerService from asInterface: in the service's own process it is the Stub
 * itself and calls run directly; otherwise it is a Proxy. Each Proxy method passes its arguments
 * to call, which writes the interface token and the arguments into a parcel and makes one blocking
 * transact. On the service side onTransact checks the token, reads the arguments in the same
 * order, runs the matching abstract method and writes a no-exception header, plus the string
 * result for APP_INFO only. Writes in the Proxy and reads in onTransact must stay in the same
 * order and types.
 */
package com.belbevio.muse.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the manager app's service that MamManager binds to: the app hands it the
 * language, an upgrade to install, a delayed start of the app, screenshots, silent installs and
 * the floating control's type, asks it for the apps it manages (JSON), and registers a
 * ManagerListener for the commands that come back. Transaction codes follow the order of the
 * methods below, from FIRST_CALL_TRANSACTION, as the AIDL compiler numbers them.
 */
public interface IManagerService extends IInterface {
    void onSetLanguage(String language) throws RemoteException;

    void onUpgrade(boolean force, String url) throws RemoteException;

    void delayStartMad() throws RemoteException;

    void onTvShot(String path) throws RemoteException;

    void onSilentInstall(String params) throws RemoteException;

    void setFloatCtrlType(int type) throws RemoteException;

    String getMuseAppInfo() throws RemoteException;

    void addListener(ManagerListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IManagerService {
        /**
         * Written as the interface token by every proxy call and checked by enforceInterface;
         * queryLocalInterface also finds the local Stub under it, so both sides must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.belbevio.muse.manager.IManagerService";
        /**
         * The eight codes are contiguous from FIRST_CALL_TRANSACTION, which the range check in
         * onTransact relies on; changing the order changes what a remote caller's codes mean.
         */
        static final int SET_LANGUAGE = FIRST_CALL_TRANSACTION;
        static final int UPGRADE = FIRST_CALL_TRANSACTION + 1;
        static final int DELAY_START = FIRST_CALL_TRANSACTION + 2;
        static final int TV_SHOT = FIRST_CALL_TRANSACTION + 3;
        static final int SILENT_INSTALL = FIRST_CALL_TRANSACTION + 4;
        static final int FLOAT_CTRL_TYPE = FIRST_CALL_TRANSACTION + 5;
        static final int APP_INFO = FIRST_CALL_TRANSACTION + 6;
        static final int ADD_LISTENER = FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface in the same process gets
            // it back without a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service itself, or a proxy that parcels each call for a remote one. */
        public static IManagerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only for a local object attached under this descriptor, in which case calls
            // skip parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IManagerService) {
                return (IManagerService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This system query carries no interface token, so it is answered before
            // enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Other codes go to Binder's default handling; this check also means the default
            // branch below is reached only by ADD_LISTENER.
            if (code < SET_LANGUAGE || code > ADD_LISTENER) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token differs, before any argument is
            // read.
            data.enforceInterface(DESCRIPTOR);
            // Only APP_INFO sets this; for every other code it stays null.
            String result = null;
            switch (code) {
                case SET_LANGUAGE:
                    onSetLanguage(data.readString());
                    break;
                case UPGRADE:
                    // The proxy writes force as 1 or 0 before the url, so it is read first and any
                    // nonzero value means true.
                    onUpgrade(data.readInt() != 0, data.readString());
                    break;
                case DELAY_START:
                    delayStartMad();
                    break;
                case TV_SHOT:
                    onTvShot(data.readString());
                    break;
                case SILENT_INSTALL:
                    onSilentInstall(data.readString());
                    break;
                case FLOAT_CTRL_TYPE:
                    setFloatCtrlType(data.readInt());
                    break;
                case APP_INFO:
                    result = getMuseAppInfo();
                    break;
                default:
                    // Given the range check, only ADD_LISTENER gets here; the listener arrives as
                    // a binder and is wrapped back into a ManagerListener.
                    addListener(ManagerListener.ManagerListenerStub.asInterface(data.readStrongBinder()));
                    break;
            }
            // Every call that returns gets this header, which the proxy's readException consumes
            // before it reads any result.
            reply.writeNoException();
            // Only APP_INFO has a return value, so only it writes a string after the header.
            if (code == APP_INFO) {
                reply.writeString(result);
            }
            return true;
        }

        private static class Proxy implements IManagerService {
            /**
             * The service's binder; every proxied call transacts on it.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** One blocking call: the token, then each argument in order; gives the reply's string for APP_INFO. */
            private String call(int code, Object... args) throws RemoteException {
                // Both parcels are recycled in the finally block, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (Object arg : args) {
                        // Types are told apart at run time: Boolean and Integer become ints, a
                        // ManagerListener becomes its binder, and anything else is cast to String,
                        // so a null argument is written as a null string.
                        if (arg instanceof Boolean) {
                            data.writeInt((Boolean) arg ? 1 : 0);
                        } else if (arg instanceof Integer) {
                            data.writeInt((Integer) arg);
                        } else if (arg instanceof ManagerListener) {
                            data.writeStrongBinder(((ManagerListener) arg).asBinder());
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    // Flags 0 makes this a two-way call that blocks until the service's onTransact
                    // returns.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the service side wrote into the reply, and must come
                    // before reading the result.
                    reply.readException();
                    // Only the APP_INFO reply carries a string; every other code returns null
                    // here.
                    return code == APP_INFO ? reply.readString() : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSetLanguage(String language) throws RemoteException {
                call(SET_LANGUAGE, language);
            }

            @Override
            public void onUpgrade(boolean force, String url) throws RemoteException {
                // force goes first as an int, then the url, matching the reads in onTransact.
                call(UPGRADE, force, url);
            }

            @Override
            public void delayStartMad() throws RemoteException {
                call(DELAY_START);
            }

            @Override
            public void onTvShot(String path) throws RemoteException {
                call(TV_SHOT, path);
            }

            @Override
            public void onSilentInstall(String params) throws RemoteException {
                call(SILENT_INSTALL, params);
            }

            @Override
            public void setFloatCtrlType(int type) throws RemoteException {
                call(FLOAT_CTRL_TYPE, type);
            }

            @Override
            public String getMuseAppInfo() throws RemoteException {
                // Returns whatever string the service wrote after the header, null included.
                return call(APP_INFO);
            }

            @Override
            public void addListener(ManagerListener listener) throws RemoteException {
                // The listener travels as its binder, so the service can call back into this
                // process.
                call(ADD_LISTENER, listener);
            }
        }
    }
}
