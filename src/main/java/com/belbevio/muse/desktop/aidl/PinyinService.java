/*
 * Defines a cross-process contract of nine void calls for a pinyin input service, together with
 * the Binder plumbing that carries them. The Stub class is the receiving side: onTransact checks
 * the interface token, reads the arguments in the same order the Proxy wrote them, calls the
 * matching abstract method and writes an empty success reply. The Proxy class is the calling side:
 * each method packs the token and arguments into pooled Parcels, makes a blocking transact call
 * and rethrows any exception reported back. asInterface decides between using a same-process Stub
 * directly and wrapping a remote binder in a Proxy. A static sDefaultImpl on Proxy serves as a
 * fallback whenever transact returns false.
 */
package com.belbevio.muse.desktop.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method can throw RemoteException when called through the Proxy, because the call crosses a
 * process boundary and the remote side may die or report an exception.
 */
public interface PinyinService extends IInterface {
    void init() throws RemoteException;

    /**
     * Both strings go over the wire in parameter order, key first and then text, and the Stub
     * reads them back in that same order.
     */
    void updateComposition(String key, String text) throws RemoteException;

    void commit(String text) throws RemoteException;

    /**
     * The int action travels after the string; the Proxy names the first parameter key, but it
     * fills the same slot.
     */
    void selectCandidate(String text, int action) throws RemoteException;

    void showCandidates(String text) throws RemoteException;

    void hideCandidates(String text) throws RemoteException;

    void dismiss() throws RemoteException;

    /**
     * The callback is not copied: it travels as a binder reference, so the service can call back
     * into the registering process later.
     */
    void registerCallback(String key, PinyinCallback callback) throws RemoteException;

    void deleteText(String key) throws RemoteException;

    /**
     * Implementations subclass Stub and supply the nine methods; onTransact turns incoming
     * transaction codes into calls on them.
     */
    abstract class Stub extends Binder implements PinyinService {
        /**
         * Every Proxy call writes this token and every Stub case checks it with enforceInterface,
         * so caller and receiver must be built with an identical string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.belbevio.muse.desktop.input.IPinyinService";
        /**
         * These numbers identify each method on the wire; Proxy and onTransact must agree on them,
         * and renumbering one breaks any peer built with the old values.
         */
        static final int TRANSACTION_commit = 3;
        static final int TRANSACTION_deleteText = 9;
        static final int TRANSACTION_dismiss = 7;
        static final int TRANSACTION_hideCandidates = 6;
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_registerCallback = 8;
        static final int TRANSACTION_selectCandidate = 4;
        static final int TRANSACTION_showCandidates = 5;
        static final int TRANSACTION_updateComposition = 2;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it when a
            // caller in the same process holds the binder.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an PinyinService interface,
         * generating a proxy if needed.
         */
        public static PinyinService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls go straight to
            // the object without any parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof PinyinService))) {
                return ((PinyinService) iin);
            }
            // Otherwise the binder belongs to another process, and each call must be marshalled
            // through a new Proxy.
            return new PinyinService.Stub.Proxy(obj);
        }

        /**
         * Returns whatever has been assigned to Proxy.sDefaultImpl; it stays null until something
         * sets that public field.
         */
        public static PinyinService getDefaultImpl() {
            return PinyinService.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Standard interface query: it answers with the descriptor and needs no token, so
                // a caller can ask which interface the binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_init: {
                    // enforceInterface must run first: it consumes the token that
                    // writeInterfaceToken put at the front of the Parcel, which leaves the read
                    // position at the first argument.
                    data.enforceInterface(descriptor);
                    this.init();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateComposition: {
                    data.enforceInterface(descriptor);
                    // Reads must follow the Proxy's write order exactly; swapping these two lines
                    // would silently swap key and text.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.updateComposition(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_commit: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.commit(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_selectCandidate: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    // The int comes after the string here because Proxy.selectCandidate writes the
                    // string first.
                    int _arg1 = data.readInt();
                    this.selectCandidate(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_showCandidates: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.showCandidates(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hideCandidates: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.hideCandidates(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dismiss: {
                    data.enforceInterface(descriptor);
                    this.dismiss();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    // The callback arrives as a raw binder and is wrapped by
                    // PinyinCallback.Stub.asInterface, which either unwraps a same-process object
                    // or builds a proxy to call back across processes.
                    final PinyinCallback _arg1 = PinyinCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteText: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.deleteText(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Codes not listed here go to Binder.onTransact, which returns false for unknown
                // user codes; the Proxy treats a false result as its signal to try the default
                // implementation.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Stands in for a remote PinyinService on the caller's side, turning each method call into
         * one synchronous transaction on mRemote.
         */
        private static class Proxy implements PinyinService {
            /**
             * A process-wide fallback, consulted only when transact returns false; it is public
             * and static, so any code can assign it and it then applies to every Proxy.
             */
            public static PinyinService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void init() throws RemoteException {
                // Parcels come from a pool; the finally block returns both to the pool even when
                // transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous: the caller blocks until the remote
                    // onTransact has written its reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
                    // A false status means the remote did not handle the code; if no default
                    // implementation is set, execution continues to readException on the empty
                    // reply.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().init();
                        return;
                    }
                    // readException rethrows any exception the remote side wrote into the reply;
                    // after writeNoException it only consumes the success header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateComposition(String key, String text) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(text);
                    // Writes key and then text, matching the two readString calls in the Stub.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_updateComposition, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().updateComposition(key, text);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void commit(String text) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(text);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_commit, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().commit(text);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void selectCandidate(String key, int action) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // The action int is written after the string, the order the Stub's readInt
                    // expects.
                    _data.writeInt(action);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_selectCandidate, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().selectCandidate(key, action);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void showCandidates(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_showCandidates, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().showCandidates(key);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void hideCandidates(String reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument fills the single string slot that Stub passes to
                    // hideCandidates.
                    _data.writeString(reason);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_hideCandidates, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().hideCandidates(reason);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void dismiss() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_dismiss, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().dismiss();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(String clientId, PinyinCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // A null callback is written as a null binder, because asBinder cannot be
                    // called on null.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallback(clientId, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deleteText(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_deleteText, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().deleteText(key);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
