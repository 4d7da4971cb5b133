/*
 * Holds the USB microphone control that MicServiceConnector's listener hands over, and forwards
 * loopback, volume and reverb calls to it. Each action does nothing until the service has
 * connected, and again after a disconnect. Volume and reverb move by one step per call.
 */
package com.belbevio.muse.desktop.feature.mic;

import android.app.Application;

import com.belbevio.muse.desktop.feature.mic.usb.MicListener;
import com.belbevio.muse.desktop.feature.mic.usb.MicServiceConnector;
import com.belbevio.muse.desktop.feature.mic.usb.UsbMicControl;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * The USB microphone: connects to its service, turns its loopback (the voice played through the
 * room) on and off, and steps its volume and its mix (the reverb laid over the voice).
 */
@Singleton
public class MicController {
    private static final int STEP = 1;
    private static final int MAX = 100;

    private final MicServiceConnector connector;
    /**
     * Set only by the listener and cleared by it or by disconnect; null means not connected.
     */
    private volatile UsbMicControl control;

    @Inject
    public MicController(Application application) {
        connector = MicServiceConnector.getInstance(application);
        connector.setListener(new MicListener() {
            @Override
            public void onConnected(UsbMicControl micControl) {
                control = micControl;
            }

            @Override
            public void onDisconnected() {
                control = null;
            }
        });
    }

    public void connect() {
        // If binding fails, control stays null and every action below does nothing.
        if (!connector.bindMicService()) {
            Timber.w("MicController: the mic service is not there");
        }
    }

    public boolean isConnected() {
        return control != null;
    }

    public void disconnect() {
        if (control != null) {
            // Cleared before unbinding so actions stop at once; unbinding runs only after the
            // service had connected.
            control = null;
            connector.unbindMicService();
        }
    }

    public void startLoopback() {
        // Copied to a local so a disconnect between the null check and the call cannot leave a
        // null in use.
        UsbMicControl c = control;
        if (c != null) {
            c.startLoopback();
        }
    }

    public void stopLoopback() {
        UsbMicControl c = control;
        if (c != null) {
            c.stopLoopback();
        }
    }

    public void micVolumeUp() {
        UsbMicControl c = control;
        if (c != null) {
            c.setMicVolume(clamp(c.getMicVolume() + STEP));
        }
    }

    public void micVolumeDown() {
        UsbMicControl c = control;
        if (c != null) {
            c.setMicVolume(clamp(c.getMicVolume() - STEP));
        }
    }

    public void mixedVolumeUp() {
        UsbMicControl c = control;
        if (c != null) {
            c.setMicReverb(clamp(c.getMicReverb() + STEP));
        }
    }

    public void mixedVolumeDown() {
        UsbMicControl c = control;
        if (c != null) {
            c.setMicReverb(clamp(c.getMicReverb() - STEP));
        }
    }

    /**
     * Keeps values within 0 to MAX, e.g. 100 + STEP gives 100 and 0 - STEP gives 0.
     */
    private static int clamp(int value) {
        return Math.max(0, Math.min(MAX, value));
    }
}
