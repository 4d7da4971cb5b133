/*
 * Stands in for a vendor AIDL interface (android.a.b_2 as the callers name it): the USB microphone
 * service that MicServiceConnector binds to, with its Stub (b_2.a_2, whose a(IBinder) is
 * asInterface). Written as an AIDL compiler writes it: the Stub unpacks transactions for a local
 * implementation, and its proxy packs the calls for a service in another process, one transaction
 * code per method in the order below.
 */
package android.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface b_2 extends IInterface {
    String DESCRIPTOR = "android.a.b_2";

    /** Sets the microphone volume. */
    int a(int volume) throws RemoteException;

    /** The microphone volume. */
    int a() throws RemoteException;

    /** Sets the microphone reverb. */
    int b(int reverb) throws RemoteException;

    /** The microphone reverb. */
    int b() throws RemoteException;

    /** Starts the loopback of the microphone to the output. */
    int s() throws RemoteException;

    /** Stops the loopback. */
    int t() throws RemoteException;

    /** Pauses (1) or resumes the loopback. */
    int d(int paused) throws RemoteException;

    void a(android.a.a_2 callback) throws RemoteException;

    void b(android.a.a_2 callback) throws RemoteException;

    /** The Stub. */
    abstract class a_2 extends Binder implements b_2 {
        static final int SET_VOLUME = IBinder.FIRST_CALL_TRANSACTION;
        static final int GET_VOLUME = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int SET_REVERB = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int GET_REVERB = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int START_LOOPBACK = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int STOP_LOOPBACK = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int PAUSE_LOOPBACK = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int REGISTER = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int UNREGISTER = IBinder.FIRST_CALL_TRANSACTION + 8;

        public a_2() {
            attachInterface(this, DESCRIPTOR);
        }

        /** asInterface: the local implementation itself, or a proxy for a remote one. */
        public static b_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof b_2) {
                return (b_2) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < SET_VOLUME || code > UNREGISTER) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int result = 0;
            switch (code) {
                case SET_VOLUME:
                    result = a(data.readInt());
                    break;
                case GET_VOLUME:
                    result = a();
                    break;
                case SET_REVERB:
                    result = b(data.readInt());
                    break;
                case GET_REVERB:
                    result = b();
                    break;
                case START_LOOPBACK:
                    result = s();
                    break;
                case STOP_LOOPBACK:
                    result = t();
                    break;
                case PAUSE_LOOPBACK:
                    result = d(data.readInt());
                    break;
                case REGISTER:
                    a(android.a.a_2.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    b(android.a.a_2.Stub.asInterface(data.readStrongBinder()));
                    break;
            }
            reply.writeNoException();
            if (code != REGISTER && code != UNREGISTER) {
                reply.writeInt(result);
            }
            return true;
        }

        private static class Proxy implements b_2 {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private int call(int code, Integer arg, android.a.a_2 callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeInt(arg);
                    }
                    if (code == REGISTER || code == UNREGISTER) {
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return code == REGISTER || code == UNREGISTER ? 0 : reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int a(int volume) throws RemoteException {
                return call(SET_VOLUME, volume, null);
            }

            @Override
            public int a() throws RemoteException {
                return call(GET_VOLUME, null, null);
            }

            @Override
            public int b(int reverb) throws RemoteException {
                return call(SET_REVERB, reverb, null);
            }

            @Override
            public int b() throws RemoteException {
                return call(GET_REVERB, null, null);
            }

            @Override
            public int s() throws RemoteException {
                return call(START_LOOPBACK, null, null);
            }

            @Override
            public int t() throws RemoteException {
                return call(STOP_LOOPBACK, null, null);
            }

            @Override
            public int d(int paused) throws RemoteException {
                return call(PAUSE_LOOPBACK, paused, null);
            }

            @Override
            public void a(android.a.a_2 callback) throws RemoteException {
                call(REGISTER, null, callback);
            }

            @Override
            public void b(android.a.a_2 callback) throws RemoteException {
                call(UNREGISTER, null, callback);
            }
        }
    }
}
