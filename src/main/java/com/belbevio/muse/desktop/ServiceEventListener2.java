/*
 * Every report crosses the process boundary in one fixed shape: the interface token followed by
 * exactly three strings. Proxy.call always writes three strings, with null in any slot the method
 * does not use. Stub.onTransact always reads all three and then picks the method by its code. The
 * two beans are turned into JSON by the proxy and parsed back by the stub, both with the one
 * static Gson. ServiceEventAdapter gives empty handlers, so a listener overrides only the reports
 * it needs.
 */
package com.belbevio.muse.desktop;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.belbevio.muse.desktop.common.bean.LsDecryptResult;
import com.belbevio.muse.desktop.common.bean.SongRatingInfo;
import com.google.gson.Gson;

/**
 * Binder interface through which the local media server service (MlsService, in its own process)
 * reports to the app: the progress of the files it releases, its status, the main disk, a media's
 * details, a song's rating and the result of unpacking an .ls file. Transaction codes 1 to 6 follow
 * the order of the methods below; the two beans travel as JSON.
 */
public interface ServiceEventListener2 extends IInterface {
    void onProgress(String progress) throws RemoteException;

    void onStatus(String status) throws RemoteException;

    void onMediaChanged(String name, String type) throws RemoteException;

    void onMediaDetail(String name, String path, String type) throws RemoteException;

    void onRatingInfo(SongRatingInfo songRatingInfo) throws RemoteException;

    void onDecryptResult(String filePath, LsDecryptResult result) throws RemoteException;

    abstract class Stub extends Binder implements ServiceEventListener2 {
        private static final String DESCRIPTOR = "com.belbevio.muse.desktop.ServiceEventListener2";
        /**
         * One static instance serves both directions, so the JSON the proxy writes and the JSON
         * the stub parses follow the same Gson defaults.
         */
        private static final Gson GSON = new Gson();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ServiceEventListener2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ServiceEventListener2 ? (ServiceEventListener2) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any code outside 1 to 6 goes to Binder's own handling.
            if (code < 1 || code > 6) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // All three reads happen for every code, in the order call writes them. Slots a method
            // does not use come back null, and changing the order on one side alone would shift
            // every argument.
            String a = data.readString();
            String b = data.readString();
            String c = data.readString();
            switch (code) {
                case 1:
                    onProgress(a);
                    break;
                case 2:
                    onStatus(a);
                    break;
                case 3:
                    onMediaChanged(a, b);
                    break;
                case 4:
                    onMediaDetail(a, b, c);
                    break;
                case 5:
                    // A null bean is written by toJson as the text "null", which fromJson parses
                    // back to null, so the listener receives null rather than an empty bean.
                    onRatingInfo(GSON.fromJson(a, SongRatingInfo.class));
                    break;
                default:
                    // Only code 6 reaches this branch, because every other code outside 1 to 6 was
                    // turned away above. Here the path travels in a and the bean's JSON in b.
                    onDecryptResult(a, GSON.fromJson(b, LsDecryptResult.class));
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ServiceEventListener2 {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onProgress(String progress) throws RemoteException {
                call(1, progress, null, null);
            }

            @Override
            public void onStatus(String status) throws RemoteException {
                call(2, status, null, null);
            }

            @Override
            public void onMediaChanged(String name, String type) throws RemoteException {
                call(3, name, type, null);
            }

            @Override
            public void onMediaDetail(String name, String path, String type) throws RemoteException {
                call(4, name, path, type);
            }

            @Override
            public void onRatingInfo(SongRatingInfo songRatingInfo) throws RemoteException {
                // The bean travels as a JSON string in the first slot, and the other two slots
                // stay null.
                call(5, GSON.toJson(songRatingInfo), null, null);
            }

            @Override
            public void onDecryptResult(String filePath, LsDecryptResult result) throws RemoteException {
                call(6, filePath, GSON.toJson(result), null);
            }

            /**
             * The parcel layout is the same for every code: token, a, b, c. This is what lets
             * onTransact read it without knowing the code first.
             */
            private void call(int code, String a, String b, String c) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(a);
                    data.writeString(b);
                    data.writeString(c);
                    // This is a blocking call, so the service waits until the app's listener
                    // returns. readException rethrows anything the app side wrote.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /** A listener that ignores every report; listeners override the ones they need. */
    class ServiceEventAdapter extends Stub {
        /**
         * A call from the service process reaches these methods through onTransact on a binder
         * thread rather than the main thread. A call made in the same process runs directly on the
         * caller's thread.
         */
        @Override
        public void onProgress(String progress) {
        }

        @Override
        public void onStatus(String status) {
        }

        @Override
        public void onMediaChanged(String name, String type) {
        }

        @Override
        public void onMediaDetail(String name, String path, String type) {
        }

        @Override
        public void onRatingInfo(SongRatingInfo songRatingInfo) {
        }

        /**
         * The result is null when the service sent a null bean.
         */
        @Override
        public void onDecryptResult(String filePath, LsDecryptResult result) {
        }
    }
}
