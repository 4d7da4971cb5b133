/*
 * Drives local playback from the stored 0–100 level through an effective volume, which is
 * currentVolume, or 0 while muted. Each change is passed to applyVolume before anything is
 * reported outward. Most methods then send the level through messageSender where allowed, inform
 * volumeListener, and call notifyMuteState so mute observers stay in step. Muting keeps
 * currentVolume, so unmuting returns to the earlier level. Only setVolume(0) and volumeMinus
 * reaching 0 mute implicitly, and volumePlus always unmutes.
 */
package com.belbevio.muse.desktop.feature.be.volume;

import android.content.Context;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.feature.ad.AdManager;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.store.HardwareMuteController;
import com.belbevio.muse.desktop.repository.SysConfigRepository;
import util.log.Logger2;

/**
 * @Description PlayerVolumeManager
 */
public class PlayerVolumeManager extends VolumeManager {

    public PlayerVolumeManager(
            Context context,
            SysConfigRepository sysConfigRepository,
            PlayerSelector playerSelector,
            AdManager adManager,
            HardwareMuteController hardwareMuteController) {
        super(context, sysConfigRepository, playerSelector, adManager, hardwareMuteController);
        // Starting level, used until initVolume supplies the stored one.
        currentVolume = 40;
    }

    @Override
    public void initVolume(float volume, int mediaVolume) {
        Logger2.debug("VolumeManager initVolume current: %s, media: %s", currentVolume, mediaVolume);
        // A change counts only when it is at least half a step. The listener is told of a change
        // only if the manager is also unmuted, so restoring the level already held is reported
        // quietly.
        boolean isChanged = Math.abs(currentVolume - volume) >= volumeStep / 2;
        currentVolume = volume;
        this.mediaVolume = mediaVolume;
        applyVolume(getEffectiveVolume());

        if (!AppConfig.isLocalVolumeOnly()
                && !AppConfig.isFixedVolume()
                && messageSender != null) {
            messageSender.sendVolume(toVolumeLevel(currentVolume));
        }

        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) currentVolume, isChanged && !muted);
        }

        notifyMuteState(muted);
    }

    @Override
    protected void onSystemVolumeChanged(int volume) {
        // no-op
    }

    @Override
    public void setVolume(float volume) {
        Logger2.debug("VolumeManager setVolume %s", volume);
        currentVolume = volume;

        if (currentVolume < 0) {
            currentVolume = 0;
        }

        if (currentVolume > 100) {
            currentVolume = 100;
        }

        // Mute follows the clamped level: 0 or any negative input mutes, and any positive value
        // unmutes.
        muted = currentVolume == 0;
        applyVolume(getEffectiveVolume());
        if (!AppConfig.isFixedVolume() && messageSender != null) {
            messageSender.sendVolume(toVolumeLevel(volume));
        }

        notifyVolumeLevel((int) volume);
        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) volume, true);
        }
        notifyMuteState(muted);
    }

    @Override
    public void setMaxVolume() {
        // Reapplies the stored level even while muted, whereas restoreVolume honours the mute
        // flag.
        applyVolume(currentVolume);
    }

    @Override
    public void volumePlus(boolean isMainUi, boolean showVolume) {
        Logger2.debug("VolumeManager volumePlus fromMade: %s", isMainUi);
        currentVolume += volumeStep;
        if (currentVolume > 100) {
            currentVolume = 100;
        }

        muted = false;
        applyVolume(currentVolume);

        // A press from the main UI is not echoed to messageSender; presses from any other source
        // send the new absolute level.
        if (!isMainUi && messageSender != null) {
            messageSender.sendVolume(toVolumeLevel(currentVolume));
        }

        notifyVolumeLevel((int) currentVolume);
        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) currentVolume, true);
        }
        notifyMuteState(muted);
    }

    @Override
    public void volumeMinus(boolean isMainUi, boolean showVolume) {
        Logger2.debug("VolumeManager volumeMinus fromMade: %s", isMainUi);
        currentVolume -= volumeStep;
        // A remainder below one step snaps to 0 and then mutes. For example, a level of 1.5 steps
        // drops to 0.5 steps after one press and then to 0.
        if (currentVolume < volumeStep) {
            currentVolume = 0;
        }

        if (currentVolume == 0) {
            muted = true;
        }

        applyVolume(getEffectiveVolume());
        if (!isMainUi && messageSender != null) {
            messageSender.sendVolume(toVolumeLevel(currentVolume));
        }

        notifyVolumeLevel((int) currentVolume);
        if (volumeListener != null) {
            // Reports the effective level, so listeners see 0 while muted.
            volumeListener.onMusicVolumeChanged(muted, (int) getEffectiveVolume(), true);
        }
        notifyMuteState(muted);
    }

    @Override
    public void setMute(boolean isMute, boolean showVolume) {
        muted = isMute;
        // Works on a local copy, so muting applies and sends 0 while currentVolume keeps the
        // earlier level. Unmuting from 0 restores one step and stores it so the result is audible.
        float localVolume = currentVolume;
        if (isMute) {
            localVolume = 0;
        } else if (localVolume == 0) {
            localVolume = volumeStep;
            currentVolume = localVolume;
        }
        applyVolume(localVolume);
        if (messageSender != null) {
            messageSender.sendVolume(toVolumeLevel(localVolume));
        }

        notifyVolumeLevel((int) localVolume);
        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) localVolume, true);
        }

        // Listeners get two calls: first the level change, then the mute change with its third
        // argument false.
        if (volumeListener != null) {
            volumeListener.onMuteChanged(isMute, (int) localVolume, false);
        }

        notifyMuteState(muted);
    }

    @Override
    public void onActivityPaused() {
        Logger2.debug("VolumeManager onActivityPaused");
    }

    @Override
    public void onActivityResumed() {
        Logger2.debug("VolumeManager onActivityResumed");
    }

    @Override
    public void onActivityDestroy() {
        Logger2.debug("VolumeManager onActivityDestroy");
    }

    @Override
    public void duck() {
        // Ducks to 40% of the effective level; for example, 50 becomes 20, and a muted manager
        // stays at 0.
        applyVolume(getEffectiveVolume() * 0.4F);
    }

    @Override
    public void restoreVolume() {
        applyVolume(getEffectiveVolume());
    }

    private float getEffectiveVolume() {
        return muted ? 0 : currentVolume;
    }

    @Override
    public String getName() {
        return "player";
    }
}
