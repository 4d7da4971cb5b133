package com.belbevio.muse.desktop.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The client side of PinyinService.registerCallback: the binder the input service keeps for a
 * client, carried across as a strong binder.
 */
public interface PinyinCallback extends IInterface {

    abstract class Stub extends Binder implements PinyinCallback {
        private static final String DESCRIPTOR = "com.belbevio.muse.desktop.input.IPinyinCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** The local callback when the binder lives in this process, else a proxy over it. */
        public static PinyinCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PinyinCallback) {
                return (PinyinCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements PinyinCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
