package com.belbevio.muse.desktop.feature.key;

import android.app.Instrumentation;
import android.view.KeyEvent;

import com.belbevio.muse.desktop.feature.keyctrl.listener.KeyControlListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

import util.log.Logger2;

/**
 * The remote control's keys beyond plain focus moves.
 *
 * <p>BACK first leaves the list: a page that gives its list the focus names the direction key
 * that leads out of it (setLastKey and its other spellings), and the next BACK is turned into
 * that key once, so focus returns to the tabs or menu; the BACK after that leaves the page.
 *
 * <p>The media keys go to the home screen's KeyControlListener. Pages also send keys themselves
 * (sendKey), as the user would, to move focus after a layout change; while a delayed key is on
 * its way, real keys are held back so they don't overtake it.
 */
@Singleton
public class BackKeyHandler {

    private static final ScheduledExecutorService KEY_SENDER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "key-sender");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger pendingKeys = new AtomicInteger();
    private static volatile int lastKeyCode;

    private KeyControlListener keyControlListener;

    @Inject
    public BackKeyHandler() {
    }

    /** The direction key that the next BACK is turned into; 0 for none. */
    public static void setLastKey(int keyCode) {
        lastKeyCode = keyCode;
    }

    public static void setKeyCode(int keyCode) {
        setLastKey(keyCode);
    }

    public static void setEdgeKey(int keyCode) {
        setLastKey(keyCode);
    }

    public static void handle(int keyCode) {
        setLastKey(keyCode);
    }

    public static void notifyFocus(int keyCode) {
        setLastKey(keyCode);
    }

    /** Presses and releases the key, as the remote would; on a worker thread, as injection must. */
    public static void sendKey(int keyCode) {
        KEY_SENDER.execute(() -> inject(keyCode));
    }

    public static void sendKeyDelayed(int keyCode, long delayMillis) {
        pendingKeys.incrementAndGet();
        KEY_SENDER.schedule(() -> {
            pendingKeys.decrementAndGet();
            inject(keyCode);
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    private static void inject(int keyCode) {
        try {
            new Instrumentation().sendKeyDownUpSync(keyCode);
        } catch (RuntimeException e) {
            Logger2.warn("BackKeyHandler sendKey %s failed: %s", keyCode, e.getMessage());
        }
    }

    public void setKeyControlListener(KeyControlListener listener) {
        this.keyControlListener = listener;
    }

    /** True while a key sent with a delay is still on its way: other keys are dropped meanwhile. */
    public boolean interceptKeys() {
        return pendingKeys.get() > 0;
    }

    public boolean isIntercepting() {
        return interceptKeys();
    }

    /** @return whether the key was taken here */
    public boolean handleKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int target = lastKeyCode;
            if (target == 0) {
                return false;
            }
            lastKeyCode = 0;
            sendKey(target);
            return true;
        }
        KeyControlListener listener = keyControlListener;
        if (listener == null) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                listener.onSwitchPlayStatus();
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                listener.onNextSong();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                listener.onReplay();
                return true;
            case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
                listener.onSwitchSound();
                return true;
            case KeyEvent.KEYCODE_SEARCH:
                listener.onQuickSearch();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                listener.onVolumeUp();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                listener.onVolumeDown();
                return true;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                listener.onToggleMute();
                return true;
            case KeyEvent.KEYCODE_BOOKMARK:
                listener.onOpenFav();
                return true;
            case KeyEvent.KEYCODE_WINDOW:
                listener.onSwitchScreen();
                return true;
            case KeyEvent.KEYCODE_VOICE_ASSIST:
                listener.onVoiceWake();
                return true;
            default:
                return false;
        }
    }
}
