/*
 * Stands in for the Thunder KTV SDK's FactoryMediaPlayer (com.pelmezo.ktv.player.mediaplayer.video),
 * which sets up the SDK's native players and makes them. Set-up here only reports completion; the
 * players it makes are ClockMediaPlayer stand-ins. Screen casting and the base graphics layer
 * belong to the box's video hardware, which the stand-in does not drive.
 */
package com.pelmezo.ktv.player.mediaplayer.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelmezo.ktv.player.mediaplayer.callback.InitPlayerCallback;
import com.pelmezo.ktv.player.mediaplayer.callback.VodCallback;

public class FactoryMediaPlayer {
    private static final FactoryMediaPlayer INSTANCE = new FactoryMediaPlayer();

    /** Told when no player can be made. */
    public interface CreatePlayerErrorListener {
        void onError(int what, String info);
    }

    private volatile boolean initialized;

    public static FactoryMediaPlayer getInstance() {
        return INSTANCE;
    }

    public void initPlayer(Context context, int mode, String initParam, VodCallback vodCallback, InitPlayerCallback callback) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(callback::onComplete);
    }

    /** A new player, or null (with the listener told why) before initPlayer. */
    public IMediaPlayer createPlayer(int type, CreatePlayerErrorListener errorListener) {
        if (!initialized) {
            errorListener.onError(-1, "initPlayer has not been called");
            return null;
        }
        return new ClockMediaPlayer();
    }

    public void initBaseGrpaic(Context context, int height) {
    }

    private volatile boolean screenCast;

    public void startScreenCast() {
        screenCast = true;
    }

    public void stopScreenCast() {
        screenCast = false;
    }

    /** Whether a screen cast was started and not stopped since. */
    public boolean isScreenCast() {
        return screenCast;
    }
}
