package com.belbevio.muse.desktop.feature.audio;

import android.app.Application;

import com.belbevio.muse.desktop.feature.dspevent.DspEventBroadcaster;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The box's sound effects at the DSP. They are loaded once the box has logged in (where the
 * configuration supports them) and then follow the room: resumed while something plays, stopped
 * while it rests. The DSP learns of each change as a player status.
 */
@Singleton
public class AudioEffects {
    private final Application context;
    private boolean loaded;
    private boolean running;

    @Inject
    public AudioEffects(Application context) {
        this.context = context;
    }

    /** Safe to repeat: each login calls it. */
    public void load() {
        loaded = true;
    }

    public void resume() {
        if (!loaded || running) {
            return;
        }
        running = true;
        DspEventBroadcaster.sendPlayerStatusPlaying(context);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        DspEventBroadcaster.sendPlayerStatusPaused(context);
    }
}
