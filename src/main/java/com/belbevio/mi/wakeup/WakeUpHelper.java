package com.belbevio.mi.wakeup;

import android.app.Application;
import android.content.Context;

import com.belbevio.mi.listener.WakeUpListener;

import java.util.UUID;

/**
 * The wake word detector that audio goes to while the assistant waits to be woken. The device's
 * wake word engine is not part of this build, so audio wakes nothing here: the assistant is woken
 * by the remote's voice key (MiManager.handleWake with KEYEVENT or F70).
 */
public class WakeUpHelper {
    private static WakeUpHelper instance;

    private WakeUpListener listener;
    private boolean started;

    public static WakeUpHelper of(Context context) {
        if (instance == null) {
            instance = new WakeUpHelper();
        }
        return instance;
    }

    private WakeUpHelper() {
    }

    public void start() {
        started = true;
    }

    public void setListener(WakeUpListener listener) {
        this.listener = listener;
    }

    /** No wake word engine listens in this build: the audio is dropped. */
    public void feedAudio(byte[] data) {
    }

    /** A nonce for the token request: never the same twice for a device. */
    public static String createNonce(Application application, String sn) {
        return UUID.nameUUIDFromBytes((sn + ":" + System.nanoTime() + ":" + UUID.randomUUID()).getBytes())
                .toString().replace("-", "");
    }
}
