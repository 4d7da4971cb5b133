/*
 * Both ends of the service's binder channel. On the service side, Stub.onTransact unpacks the
 * listener binder from the parcel and hands it to registerListener or unregisterListener. On the
 * app side, Proxy writes the interface token and the listener's binder into a parcel and sends it
 * as a blocking call. asInterface chooses between the service object and a Proxy. Each call
 * carries nothing but the listener.
 */
package com.belbevio.muse.desktop;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the local media server service (MlsService), which runs in its own process:
 * the app registers the listener that the service reports to. Transaction codes 1 and 2 follow the
 * order of the methods below.
 */
public interface MlsService2 extends IInterface {
    void registerListener(ServiceEventListener2 listener) throws RemoteException;

    void unregisterListener(ServiceEventListener2 listener) throws RemoteException;

    abstract class Stub extends Binder implements MlsService2 {
        private static final String DESCRIPTOR = "com.belbevio.muse.desktop.MlsService2";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service itself when it runs in this process, else a proxy that marshals each call. */
        public static MlsService2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface finds the Stub only in the process that created it, because the
            // Stub constructor attached itself under DESCRIPTOR; in any other process the binder
            // is a remote reference, so it gets wrapped in a Proxy.
            return iin instanceof MlsService2 ? (MlsService2) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any code other than 1 and 2 goes to Binder's own handling, which covers the system's
            // built-in transactions.
            if (code != 1 && code != 2) {
                return super.onTransact(code, data, reply, flags);
            }
            // A parcel whose interface token is not DESCRIPTOR is rejected here, before anything
            // is read from it.
            data.enforceInterface(DESCRIPTOR);
            // A null binder gives a null listener, so the service's method receives null.
            ServiceEventListener2 listener = ServiceEventListener2.Stub.asInterface(data.readStrongBinder());
            if (code == 1) {
                registerListener(listener);
            } else {
                unregisterListener(listener);
            }
            // This tells the proxy that no exception was written, so its readException returns
            // normally.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements MlsService2 {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerListener(ServiceEventListener2 listener) throws RemoteException {
                call(1, listener);
            }

            @Override
            public void unregisterListener(ServiceEventListener2 listener) throws RemoteException {
                call(2, listener);
            }

            private void call(int code, ServiceEventListener2 listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener travels as a null binder, which the Stub turns back into
                    // null.
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    // Flags 0 make this a blocking call that waits for onTransact to return.
                    // readException then rethrows any exception the service wrote into the reply.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // The finally block recycles both parcels even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
