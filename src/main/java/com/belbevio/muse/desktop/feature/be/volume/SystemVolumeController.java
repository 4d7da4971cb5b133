/*
 * Keeps a 0 to 100 volume in currentVolume, writes it to the system music stream and reflects the
 * muted flag in the player output. Each user-facing change is also sent to messageSender unless
 * volume sync is disabled, and ends with notifyMuteState. setVolume and the unmute path of setMute
 * go through the private two-argument applyVolume, which clamps, sets the stream, flips muted by
 * the sign of the level and notifies. setMute passes forward false because it reports the mute
 * change itself.
 */
package com.belbevio.muse.desktop.feature.be.volume;

import android.content.Context;
import android.media.AudioManager;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.feature.ad.AdManager;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.store.HardwareMuteController;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;
import com.belbevio.muse.desktop.repository.SysConfigRepository;
import timber.log.Timber;

/**
 * Controller for the "system" mode. Mute sets the player output to 0 and unmute sets it to 100.
 * Changes are also sent to the messageSender and to the hardware mute.
 */
public class SystemVolumeController extends VolumeManager {
    public SystemVolumeController(Context app, SysConfigRepository config, PlayerSelector messenger,
                                  AdManager sdkHelper, HardwareMuteController playConfig) {
        super(app, config, messenger, sdkHelper, playConfig);

        // Seeded from the system so the first initVolume compares against the real level.
        currentVolume = readSysVolume();
        muted = isSysMuted();
    }

    @Override
    public void initVolume(float newVolume, int mediaVolume) {
        Timber.v("VolumeManager initVolume current: %s, media: %s", currentVolume, mediaVolume);

        // The new song's level is shown on TV only after a move of at least half a step.
        var changed = Math.abs(currentVolume - newVolume) >= volumeStep * 0.5f;

        currentVolume = newVolume;
        this.mediaVolume = mediaVolume;
        // The output is first restored to 100, then dropped to 0 if the muted flag carries over
        // from the previous song.
        applyVolume(100);
        if (muted) {
            applyVolume(0);
            if (volumeListener != null) {
                volumeListener.onMuteChanged(muted, (int) currentVolume, false);
            }
        } else {
            setSystemVolume(toSystemVolume(currentVolume), false);
        }

        // Sending the starting level needs both sync-disable flags to be false.
        if (!AppConfig.isInitVolumeSyncDisabled() && !AppConfig.isVolumeSyncDisabled()) {
            if(messageSender != null){
                messageSender.sendVolume(toVolumeLevel(currentVolume));
            }
        }
        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) currentVolume, changed && !muted);
        }

        notifyMuteState(muted);
    }

    @Override
    public void setVolume(float newVolume) {
        Timber.v("VolumeManager setVolume %s", newVolume);
        applyVolume(newVolume, true);
    }

    private void applyVolume(float newVolume, boolean forward) {
        currentVolume = newVolume;

        if (currentVolume < 0.0F){
            currentVolume = 0.0F;
        }
        if (currentVolume > 100.0F){
            currentVolume = 100.0F;
        }
        setSystemVolume(toSystemVolume(newVolume), showUi);

        // muteChanged compares the flag before and after: muted with a new level of 30 gives true
        // and unmutes, while 30 to 40 gives false.
        var muteChanged = false;
        if (newVolume > 0) {
            applyVolume(100);
            muteChanged = muted;
            muted = false;
        } else {
            applyVolume(0);
            muteChanged = !muted;
            muted = true;
        }

        if (!AppConfig.isVolumeSyncDisabled()) {
            if(messageSender != null){
                messageSender.sendVolume(toVolumeLevel(newVolume));
            }
        }
        notifyVolumeLevel((int) newVolume);

        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) newVolume, true);
        }
        // forward false suppresses this onMuteChanged, so setMute's own report is not duplicated.
        if (forward) {
            if (muteChanged && volumeListener != null) {
                volumeListener.onMuteChanged(muted, (int) currentVolume, false);
            }
        }

        notifyMuteState(muted);
    }

    @Override
    public void setMaxVolume() {
        // Only restores the player output. The muted flag is left unchanged.
        applyVolume(100);
    }

    @Override
    public void volumePlus(boolean fromMade, boolean showOnTv) {
        Timber.v("VolumeManager volumePlus fromMade: %s", fromMade);

        currentVolume += volumeStep;

        if (currentVolume > 100.0F) {
            currentVolume = 100.0F;
        }
        var muteChanged = false;
        if (muted) {
            applyVolume(100);
            muted = false;
            muteChanged = true;
        }

        try {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, showUi ? AudioManager.FLAG_SHOW_UI : 0);
        } catch (Exception e) {
        }

        // fromMade true skips the increment command; the listener and mute state are still
        // updated.
        if (!fromMade && !AppConfig.isVolumeSyncDisabled()) {
            if(messageSender != null){
                messageSender.sendCommand(SocketMessageType.INCR_MUSIC_VOLUME.toString());
            }
        }
        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) currentVolume, true);
        }
        if (muteChanged && volumeListener != null) {
            volumeListener.onMuteChanged(muted, (int) currentVolume, false);
        }

        // notifyVolumeLevel runs only with showOnTv, whereas setVolume always calls it.
        if (showOnTv) {
            notifyVolumeLevel((int) currentVolume);
        }

        notifyMuteState(muted);
    }

    @Override
    public void volumeMinus(boolean fromMade, boolean showOnTv) {
        Timber.v("VolumeManager volumeMinus fromMade: %s", fromMade);

        currentVolume -= volumeStep;

        var muteChanged = false;
        // Under one step after lowering is silence: with a step of 5, 8 gives 3, which becomes 0
        // and mutes; a muted state above that is lifted.
        if (currentVolume < volumeStep) {
            currentVolume = 0.0F;
            applyVolume(0);
            muteChanged = !muted;
            muted = true;
        } else if (muted) {
            applyVolume(100);
            muted = false;
            muteChanged = true;
        }

        try {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, showUi ? AudioManager.FLAG_SHOW_UI : 0);
        } catch (Exception e) {
            // If lowering fails while the stream is at 1, the stream is set to 0 directly.
            if(getSystemVolume() == 1){
                setSystemVolume(0, false);
            }
        }

        if (!fromMade && !AppConfig.isVolumeSyncDisabled()) {
            if(messageSender != null){
                messageSender.sendCommand(SocketMessageType.DECR_MUSIC_VOLUME.toString());
            }
        }
        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) currentVolume, true);
        }
        if (muteChanged && volumeListener != null) {
            volumeListener.onMuteChanged(muted, (int) currentVolume, false);
        }

        if (showOnTv) {
            notifyVolumeLevel((int) currentVolume);
        }

        notifyMuteState(muted);
    }

    @Override
    public void setMute(boolean isMute, boolean showUi) {
        Timber.v("VolumeManager setMute isMute: %s, showUi: %s", isMute, showUi);

        if (isMute) {
            applyVolume(0);
            muted = true;
        } else {
            // Unmuting takes the live system level when above 0; under one step it is lifted to
            // one step and applied, e.g. 2 becomes 5 with a step of 5.
            var sysVol = readSysVolume();
            if(sysVol > 0){
                currentVolume = sysVol;
            }
            if (currentVolume < volumeStep) {
                currentVolume = volumeStep;
                applyVolume(currentVolume, false);
            } else {
                applyVolume(100);
                muted = false;
            }
        }

        if (volumeListener != null) {
            volumeListener.onMuteChanged(isMute, (int) currentVolume, true);
        }

        notifyMuteState(isMute);
    }

    @Override
    public void onActivityPaused() {
        Timber.v("VolumeManager onActivityPaused");
    }

    @Override
    public void onActivityResumed() {
        Timber.v("VolumeManager onActivityResumed");
        currentVolume = readSysVolume();
    }

    @Override
    public void onActivityDestroy() {
        Timber.v("VolumeManager onActivityDestroy");
    }

    @Override
    protected void onSystemVolumeChanged(int sysVol) {
        Timber.v("VolumeManager onSystemVolumeChanged: %s", sysVol);

        float newVol = fromSystemVolume(sysVol);
        // Changes under half a step are ignored; this path updates the muted flag and the listener
        // but sends nothing to messageSender and does not call notifyMuteState.
        if (Math.abs(currentVolume - newVol) >= volumeStep * 0.5f) {
            currentVolume = newVol;

            if (currentVolume < volumeStep) {
                currentVolume = 0.0F;
                applyVolume(0);
                muted = true;
            } else {
                if (muted) {
                    applyVolume(100);
                    muted = false;
                }
            }
            if (volumeListener != null) {
                volumeListener.onMusicVolumeChanged(muted, (int) currentVolume, true);
            }
        }
    }

    @Override
    public void duck() {
        // Ducks to 40% of the target, 40 when unmuted and 0 when muted; restoreVolume goes back to
        // 100 or 0.
        applyVolume(currentTargetVolume() * 0.4F);
    }

    @Override
    public void restoreVolume() {
        applyVolume(currentTargetVolume());
    }

    /**
     * The player output is 100 when unmuted and 0 when muted.
     */
    private float currentTargetVolume() {
        return muted ? 0 : 100;
    }

    @Override
    public String getName() {
        return "system";
    }
}
