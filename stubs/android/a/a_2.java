/*
 * Stands in for a vendor AIDL interface (android.a.a_2 as the callers name it): the callback that
 * the USB microphone service is given through UsbMicControl.registerCallback. It is written as an
 * AIDL compiler writes an interface with no methods: the interface and its Stub.
 */
package android.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface a_2 extends IInterface {
    String DESCRIPTOR = "android.a.a_2";

    abstract class Stub extends Binder implements a_2 {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static a_2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof a_2) {
                return (a_2) local;
            }
            return () -> binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
