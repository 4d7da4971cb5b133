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
 * Controller for the "system" mode. Mute sets the system level to 0 and unmute sets it to 100.
 * Changes are also sent to the messenger and to muteState.
 */
public class SystemVolumeController extends VolumeManager {
    public SystemVolumeController(Context app, SysConfigRepository config, PlayerSelector messenger,
                                  AdManager sdkHelper, HardwareMuteController playConfig) {
        super(app, config, messenger, sdkHelper, playConfig);

        volume = readSysVolume();
        muted = isSysMuted();
    }

    @Override
    public void initVolume(float newVolume, int mediaVolume) {
        Timber.v("VolumeManager initVolume current: %s, media: %s", volume, mediaVolume);

        // Half a step counts as no change. With step 5, going from 50 to 52 does not count as a
        // change.
        var changed = Math.abs(volume - newVolume) >= step * 0.5f;

        volume = newVolume;
        this.mediaVolume = mediaVolume;
        // Start from 100, then drop to 0 if muted. This way a stale 0 never outlives an unmute.
        setSysVolume(100);
        if (muted) {
            setSysVolume(0);
            if (listener != null) {
                listener.onMuteChanged(muted, (int) volume, false);
            }
        } else {
            setSystemVolume(toSysVolume(volume), false);
        }

        // The initial level is sent only if neither initial sync nor sync in general is disabled.
        if (!AppConfig.isInitVolumeSyncDisabled() && !AppConfig.isVolumeSyncDisabled()) {
            if(messenger != null){
                messenger.sendVolume(toVolumeLevel(volume));
            }
        }
        if (listener != null) {
            listener.onMusicVolumeChanged(muted, (int) volume, changed && !muted);
        }

        notifyMuteState(muted);
    }

    @Override
    public void setVolume(float newVolume) {
        Timber.v("VolumeManager setVolume %s", newVolume);
        applyVolume(newVolume, true);
    }

    /**
     * forward=false skips onMuteChanged, used when the caller reports the mute change itself (see
     * setMute).
     */
    private void applyVolume(float newVolume, boolean forward) {
        volume = newVolume;

        // Only the stored field is clamped. The system, messenger and listener calls use newVolume
        // as passed.
        if (volume < 0.0F){
            volume = 0.0F;
        }
        if (volume > 100.0F){
            volume = 100.0F;
        }
        setSystemVolume(toSysVolume(newVolume), showUi);

        // muteChanged is true only on a real transition, e.g. from muted to a positive level.
        var muteChanged = false;
        if (newVolume > 0) {
            setSysVolume(100);
            muteChanged = muted;
            muted = false;
        } else {
            setSysVolume(0);
            muteChanged = !muted;
            muted = true;
        }

        if (!AppConfig.isVolumeSyncDisabled()) {
            if(messenger != null){
                messenger.sendVolume(toVolumeLevel(newVolume));
            }
        }
        notifyVolumeLevel((int) newVolume);

        if (listener != null) {
            listener.onMusicVolumeChanged(muted, (int) newVolume, true);
        }
        if (forward) {
            if (muteChanged && listener != null) {
                listener.onMuteChanged(muted, (int) volume, false);
            }
        }

        notifyMuteState(muted);
    }

    private void notifyMuteState(boolean muted) {
        muteState.setMuted(muted);
    }

    @Override
    public void setMaxVolume() {
        // Only restores the system level. The muted flag is left unchanged.
        setSysVolume(100);
    }

    @Override
    public void volumePlus(boolean fromMade, boolean showOnTv) {
        Timber.v("VolumeManager volumePlus fromMade: %s", fromMade);

        volume += step;

        if (volume > 100.0F) {
            volume = 100.0F;
        }
        var muteChanged = false;
        if (muted) {
            setSysVolume(100);
            muted = false;
            muteChanged = true;
        }

        try {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, showUi ? AudioManager.FLAG_SHOW_UI : 0);
        } catch (Exception e) {
        }

        // fromMade suppresses the INCR message. Sync must also be enabled.
        if (!fromMade && !AppConfig.isVolumeSyncDisabled()) {
            if(messenger != null){
                messenger.sendMessage(SocketMessageType.INCR_MUSIC_VOLUME.toString());
            }
        }
        if (listener != null) {
            listener.onMusicVolumeChanged(muted, (int) volume, true);
        }
        if (muteChanged && listener != null) {
            listener.onMuteChanged(muted, (int) volume, false);
        }

        if (showOnTv) {
            reporter.reportVolume((int) volume);
        }

        notifyMuteState(muted);
    }

    @Override
    public void volumeMinus(boolean fromMade, boolean showOnTv) {
        Timber.v("VolumeManager volumeMinus fromMade: %s", fromMade);

        volume -= step;

        var muteChanged = false;
        // Anything under one step snaps to 0 and mutes. With step 5, going from 8 to 3 ends at 0,
        // muted.
        if (volume < step) {
            volume = 0.0F;
            setSysVolume(0);
            muteChanged = !muted;
            muted = true;
        } else if (muted) {
            setSysVolume(100);
            muted = false;
            muteChanged = true;
        }

        try {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, showUi ? AudioManager.FLAG_SHOW_UI : 0);
        } catch (Exception e) {
            // If lowering throws while the stream sits at 1, the stream is forced to 0 directly.
            if(getSystemVolume() == 1){
                setSystemVolume(0, false);
            }
        }

        if (!fromMade && !AppConfig.isVolumeSyncDisabled()) {
            if(messenger != null){
                messenger.sendMessage(SocketMessageType.DECR_MUSIC_VOLUME.toString());
            }
        }
        if (listener != null) {
            listener.onMusicVolumeChanged(muted, (int) volume, true);
        }
        if (muteChanged && listener != null) {
            listener.onMuteChanged(muted, (int) volume, false);
        }

        if (showOnTv) {
            reporter.reportVolume((int) volume);
        }

        notifyMuteState(muted);
    }

    @Override
    public void setMute(boolean isMute, boolean showUi) {
        Timber.v("VolumeManager setMute isMute: %s, showUi: %s", isMute, showUi);

        // Muting leaves the stored level untouched, so unmuting can return to it.
        if (isMute) {
            setSysVolume(0);
            muted = true;
        } else {
            var sysVol = readSysVolume();
            if(sysVol > 0){
                volume = sysVol;
            }
            // Unmuting below one step would stay silent, so raise to one step. forward=false
            // avoids a second onMuteChanged, since one is sent below.
            if (volume < step) {
                volume = step;
                applyVolume(volume, false);
            } else {
                setSysVolume(100);
                muted = false;
            }
        }

        if (listener != null) {
            listener.onMuteChanged(isMute, (int) volume, true);
        }

        // Publishes the requested state. On the unmute path it matches muted.
        notifyMuteState(isMute);
    }

    @Override
    public void onActivityPaused() {
        Timber.v("VolumeManager onActivityPaused");
    }

    @Override
    public void onActivityResumed() {
        Timber.v("VolumeManager onActivityResumed");
        volume = readSysVolume();
    }

    @Override
    public void onActivityDestroy() {
        Timber.v("VolumeManager onActivityDestroy");
    }

    @Override
    protected void onSystemVolumeChanged(int sysVol) {
        Timber.v("VolumeManager onSystemVolumeChanged: %s", sysVol);

        float newVol = fromSysVolume(sysVol);
        // Changes under half a step are ignored.
        if (Math.abs(volume - newVol) >= step * 0.5f) {
            volume = newVol;

            if (volume < step) {
                volume = 0.0F;
                setSysVolume(0);
                muted = true;
            } else {
                if (muted) {
                    setSysVolume(100);
                    muted = false;
                }
            }
            if (listener != null) {
                listener.onMusicVolumeChanged(muted, (int) volume, true);
            }
        }
    }

    @Override
    public void duck() {
        // Ducks to 40% of the target. Unmuted this gives 40, muted it gives 0.
        setSysVolume(currentTargetVolume() * 0.4F);
    }

    @Override
    public void restoreVolume() {
        setSysVolume(currentTargetVolume());
    }

    /**
     * The system level is 100 when unmuted and 0 when muted.
     */
    private float currentTargetVolume() {
        return muted ? 0 : 100;
    }

    @Override
    public String getName() {
        return "system";
    }
}
