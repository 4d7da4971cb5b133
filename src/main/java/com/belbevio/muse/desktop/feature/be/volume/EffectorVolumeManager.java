/*
 * Keeps a 0–100 music level that is forwarded to the remote side, while local output is only ever
 * set to fixed values: 100 on init, max and restore, and 40 on duck. initVolume, setVolume and the
 * two step methods update currentVolume and, unless AppConfig forbids it, send either an absolute
 * level or an increase/decrease command through messageSender. Listeners hear only of initVolume
 * and setVolume. Mute requests and system volume changes are ignored here, and the lifecycle hooks
 * only log.
 */
package com.belbevio.muse.desktop.feature.be.volume;

import android.content.Context;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.feature.ad.AdManager;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.store.HardwareMuteController;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;
import com.belbevio.muse.desktop.repository.SysConfigRepository;
import util.log.Logger2;

/**
 * @Description EffectorVolumeManager
 */
public class EffectorVolumeManager extends VolumeManager {

    public EffectorVolumeManager(
            Context context,
            SysConfigRepository sysConfigRepository,
            PlayerSelector playerSelector,
            AdManager adManager,
            HardwareMuteController hardwareMuteController) {
        super(context, sysConfigRepository, playerSelector, adManager, hardwareMuteController);
        // Starting level, used until initVolume supplies the stored one.
        currentVolume = 20;
    }

    @Override
    public void initVolume(float volume, int mediaVolume) {
        Logger2.debug("VolumeManager initVolume current: %s, media: %s", currentVolume, mediaVolume);
        currentVolume = volume;
        this.mediaVolume = mediaVolume;
        // The incoming level is stored and reported but not applied; initVolume(30, ...) still
        // sets local output to 100.
        applyVolume(100);

        if (!AppConfig.isLocalVolumeOnly()
                && !AppConfig.isFixedVolume()
                && messageSender != null) {
            messageSender.sendVolume(toVolumeLevel(currentVolume));
        }

        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) currentVolume, false);
        }
    }

    @Override
    protected void onSystemVolumeChanged(int volume) {
        // no-op
    }

    @Override
    public void setVolume(float volume) {
        Logger2.debug("VolumeManager setVolume %s", volume);
        // The mute flag is decided from the level held before this call, so muted becomes true
        // only when that earlier level was 0.
        if (currentVolume == 0) {
            muted = true;
        } else if (muted) {
            setMute(false, false);
        }
        currentVolume = volume;

        // Clamps the stored level to 0..100; for example, 130 is kept as 100.
        if (currentVolume < 0) {
            currentVolume = 0;
        }

        if (currentVolume > 100) {
            currentVolume = 100;
        }


        if (!AppConfig.isFixedVolume() && messageSender != null) {
            messageSender.sendVolume(toVolumeLevel(volume));
        }

        notifyVolumeLevel((int) volume);
        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) volume, true);
        }
    }

    @Override
    public void setMaxVolume() {
        applyVolume(100);
    }

    @Override
    public void volumePlus(boolean isMainUi, boolean showVolume) {
        Logger2.debug("VolumeManager volumePlus fromMade: %s", isMainUi);

        if (currentVolume == 0) {
            muted = true;
        } else if (muted) {
            setMute(false, false);
        }

        // Only the stored level moves and applyVolume is not called, so local output stays as it
        // was; the remote side adjusts from the INCR command rather than from an absolute level.
        currentVolume += volumeStep;
        if (currentVolume > 100) {
            currentVolume = 100;
        }


        if (!AppConfig.isFixedVolume() && messageSender != null) {
            messageSender.sendCommand(SocketMessageType.INCR_MUSIC_VOLUME.toString());
        }
    }

    @Override
    public void volumeMinus(boolean isRemote, boolean showVolume) {
        Logger2.debug("VolumeManager volumeMinus fromMade: %s", isRemote);
        if (currentVolume == 0) {
            muted = true;
        } else if (muted) {
            setMute(false, false);
        }

        // Floors at 0, so a level below one step drops to 0 rather than going negative.
        currentVolume -= volumeStep;
        if (currentVolume < 0) {
            currentVolume = 0;
        }

        if (!AppConfig.isFixedVolume() && messageSender != null) {
            messageSender.sendCommand(SocketMessageType.DECR_MUSIC_VOLUME.toString());
        }
    }

    /**
     * 本地不支持调节静音
     */
    @Override
    public void setMute(boolean isMute, boolean showVolume) {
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
        // Ducking lowers local output to 40, and restoreVolume returns it to 100, whatever the
        // stored level.
        applyVolume(40);
    }

    @Override
    public void restoreVolume() {
        applyVolume(100);
    }

    @Override
    public String getName() {
        return "effector";
    }
}
