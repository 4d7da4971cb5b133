package com.belbevio.muse.desktop.feature.be.volume;

import android.content.Context;
import android.media.AudioManager;

import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.ad.AdManager;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.BasePlayer;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.store.HardwareMuteController;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;
import com.belbevio.muse.desktop.repository.SysConfigRepository;

import timber.log.Timber;

/**
 * One way of controlling the music volume (see MuseVolumeController's ctrlMode). The app's scale
 * runs 0..100 (currentVolume); the system's music stream runs 0..maxVolume, so one system step is
 * volumeStep on the app's scale. The player's own output (applyVolume) is a further 0..100 gate,
 * taken within the store's volume limit, that the managers use to mute and duck.
 */
public abstract class VolumeManager {
    protected final AudioManager audioManager;
    protected final AdManager messageSender;
    protected final PlayerSelector deviceConfig;
    protected final HardwareMuteController hardwareMuteController;
    protected MuseVolumeController.VolumeListener volumeListener;

    /** The music volume on the app's scale, 0..100. */
    protected float currentVolume;
    /** The volume of the current media file, as initVolume was given it. */
    protected int mediaVolume;
    protected boolean muted;
    /** The highest level of the system's music stream. */
    protected int maxVolume;
    /** One system level on the app's scale. */
    protected float volumeStep;
    /** Whether the system shows its own volume panel when the level changes. */
    protected boolean showUi = false;

    private BasePlayer player;
    private AppDatabase2 settings;
    private boolean muteLocked;

    public VolumeManager(Context context, SysConfigRepository sysConfigRepository,
                         PlayerSelector playerSelector, AdManager adManager,
                         HardwareMuteController hardwareMuteController) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.deviceConfig = playerSelector;
        this.messageSender = adManager;
        this.hardwareMuteController = hardwareMuteController;
        maxVolume = Math.max(1, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeStep = 100f / maxVolume;
    }

    public abstract String getName();

    /** A new media starts: volume is the level to play it at, mediaVolume the file's own. */
    public abstract void initVolume(float volume, int mediaVolume);

    public abstract void setVolume(float volume);

    /** Applies the volume limit again (after the store changed it). */
    public abstract void setMaxVolume();

    public abstract void volumePlus(boolean fromMade, boolean showOnTv);

    public abstract void volumeMinus(boolean fromMade, boolean showOnTv);

    public abstract void setMute(boolean isMute, boolean showUi);

    public abstract void onActivityPaused();

    public abstract void onActivityResumed();

    public abstract void onActivityDestroy();

    /** Lowers the music while something else speaks. */
    public abstract void duck();

    public abstract void restoreVolume();

    /** The system reports a new level of its music stream. */
    protected abstract void onSystemVolumeChanged(int volume);

    public void setListener(MuseVolumeController.VolumeListener listener) {
        volumeListener = listener;
    }

    /**
     * The store manager and the settings. The volume limit is read from the settings, where the
     * store manager saves it before it restores the volume.
     */
    public void initManagers(Object storeManager, AppDatabase2 settings) {
        this.settings = settings;
    }

    /** The player whose output this manager sets; the music keeps audio focus through it. */
    public void bindPlayer(BasePlayer player) {
        this.player = player;
        audioManager.requestAudioFocus(this::onAudioFocusChange, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        restoreVolume();
    }

    public boolean isMuted() {
        return muted;
    }

    /** The system mute setting: while it is on, the music stays muted. */
    public void applySysMute(boolean locked) {
        muteLocked = locked;
    }

    public boolean isMuteLocked() {
        return muteLocked;
    }

    /** A level from the room's controllers (see toVolumeLevel). */
    public void setLevel(int level) {
        setVolume(level);
    }

    public void increaseMic() {
        sendCommand(SocketMessageType.INCR_MIC_VOLUME);
    }

    public void decreaseMic() {
        sendCommand(SocketMessageType.DECR_MIC_VOLUME);
    }

    public void increaseMixed() {
        sendCommand(SocketMessageType.INCR_MIXED_VOLUME);
    }

    public void decreaseMixed() {
        sendCommand(SocketMessageType.DECR_MIXED_VOLUME);
    }

    /** The mixer takes only steps from the box: a level set here stays on the box's display. */
    public void setMicLevel(int level) {
        Timber.v("VolumeManager setMicLevel %s", level);
    }

    public void setMixedLevel(int level) {
        Timber.v("VolumeManager setMixedLevel %s", level);
    }

    /** The player's output, 0..100, within the store's volume limit. */
    protected void applyVolume(float volume) {
        if (player == null) {
            return;
        }
        int limit = settings == null ? 100 : settings.getMaxVolume();
        float output = Math.max(0, Math.min(volume, 100)) * limit / 10000f;
        player.setVolume(output, output);
    }

    /** The level the room's controllers show: the app's volume, whole and within 0..100. */
    protected int toVolumeLevel(float volume) {
        return Math.round(Math.max(0, Math.min(volume, 100)));
    }

    protected int toSystemVolume(float volume) {
        return Math.round(volume * maxVolume / 100f);
    }

    protected float fromSystemVolume(int volume) {
        return volume * 100f / maxVolume;
    }

    /** The system's music level on the app's scale. */
    protected float readSysVolume() {
        return fromSystemVolume(getSystemVolume());
    }

    protected boolean isSysMuted() {
        return audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
    }

    protected int getSystemVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    protected void setSystemVolume(int volume, boolean showUI) {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                    showUI ? AudioManager.FLAG_SHOW_UI : 0);
        } catch (SecurityException e) {
            Timber.w(e, "VolumeManager setSystemVolume refused");
        }
    }

    /** Remembers the level the user set, which pay-sing mode starts from. */
    protected void notifyVolumeLevel(int volume) {
        if (settings != null) {
            settings.savePayVolume(volume);
        }
    }

    /** Keeps the hardware mute in line with the music's mute. */
    protected void notifyMuteState(boolean muted) {
        hardwareMuteController.setMuted(muted);
    }

    /** Tells the listener the level again, without showing it. */
    protected void refreshVolume() {
        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) currentVolume, false);
        }
    }

    protected void onAudioFocusGain() {
        restoreVolume();
        if (volumeListener != null) {
            volumeListener.onRestored();
        }
    }

    protected void onAudioFocusLoss() {
        duck();
        if (volumeListener != null) {
            volumeListener.onSuspended();
        }
    }

    private void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            onAudioFocusGain();
        } else if (focusChange < 0) {
            onAudioFocusLoss();
        }
    }

    private void sendCommand(SocketMessageType type) {
        if (messageSender != null) {
            messageSender.sendCommand(type.toString());
        }
    }
}
