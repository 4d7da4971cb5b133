/*
 * A thin wrapper over the remote object built from the mic service binder: each method forwards to
 * one remote call and returns its int result. Volume and reverb methods return -1 when the call
 * throws RemoteException. The loopback methods and the pause toggle return 0 in that case, and
 * callback registration only prints the stack trace.
 */
package com.belbevio.muse.desktop.feature.mic.usb;

import android.os.RemoteException;
import timber.log.Timber;

public class UsbMicControl {
    /**
     * Set once by the constructor; every method calls through it.
     */
    private android.a.b_2 remote = null;

    public UsbMicControl(android.a.b_2 remote) {
        this.remote = remote;
    }

    public int setMicVolume(int volume) {
        int code;
        Timber.d("UsbCtrlApi mic setMicVolume %s", volume);
        try {
            code = this.remote.a(volume);
        } catch (RemoteException e) {
            e.printStackTrace();
            // -1 marks a failed remote call for the volume and reverb methods.
            code = -1;
        }
        return code;
    }

    public int getMicVolume() {
        int code;
        try {
            code = this.remote.a();
        } catch (RemoteException e) {
            e.printStackTrace();
            code = -1;
        }
        return code;
    }

    public int setMicReverb(int reverb) {
        int code;
        Timber.d("UsbCtrlApi mic setMicReverb %s", reverb);
        try {
            code = this.remote.b(reverb);
        } catch (RemoteException e) {
            e.printStackTrace();
            code = -1;
        }
        return code;
    }

    public int getMicReverb() {
        int code;
        try {
            code = this.remote.b();
        } catch (RemoteException e) {
            e.printStackTrace();
            code = -1;
        }
        return code;
    }

    public int startLoopback() {
        Timber.d("UsbCtrlApi mic startLoopback");
        // Starts at 0, which is what callers see if the remote call throws.
        int code = 0;
        try {
            code = this.remote.s();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return code;
    }

    public int stopLoopback() {
        Timber.d("UsbCtrlApi mic stopLoopback");
        int code = 0;
        try {
            code = this.remote.t();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * A paused value of 1 is logged as a pause and any other value as a resume; the value is
     * passed to the remote call unchanged.
     */
    public int setLoopbackPaused(int paused) {
        Timber.d("UsbCtrlApi mic %s", paused == 1 ? "pauseLoopback" : "resumeLoopback");
        int pause = 0;
        try {
            pause = this.remote.d(paused);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return pause;
    }

    public void registerCallback(android.a.a_2 callback) {
        try {
            this.remote.a(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterCallback(android.a.a_2 callback) {
        try {
            this.remote.b(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
