package com.belbevio.muse.device.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The listener that IDeviceService.addCmdListener hands to the device service, as the AIDL
 * compiler writes an interface that the app calls nothing on: the interface and its stub, whose
 * asInterface gives the local listener or a proxy for a remote one.
 */
public interface IDeviceCmdListener extends IInterface {

    abstract class DeviceCmdListenerStub extends Binder implements IDeviceCmdListener {
        private static final String DESCRIPTOR = "com.belbevio.muse.device.aidl.IDeviceCmdListener";

        public DeviceCmdListenerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceCmdListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDeviceCmdListener) {
                return (IDeviceCmdListener) iin;
            }
            return () -> obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
