/*
 * Fronts one VolumeManager strategy, picked at construction from box mode or the configured
 * control mode, and adds the song-switch volume rules on top of it. setListener must run before
 * playback: it seeds the remembered public and order volumes and installs a wrapping listener.
 * That listener records every unmuted volume change into one of those two values, depending on
 * whether the current song counts as ordered. initVolume then picks the next song's volume from
 * the remembered values, the store's fixed ones or the system level, and hands it to the strategy.
 * Mixed and mic levels are also tracked here, clamped and reported to the listener, while the
 * strategy changes the real output.
 */
package com.belbevio.muse.desktop.feature.be.volume;

import javax.inject.Singleton;
import javax.inject.Inject;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.VolumeConf;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.ad.AdManager;
import com.belbevio.muse.desktop.feature.mic.MicController;
import com.belbevio.muse.desktop.feature.udisk.UDiskPlayManager;
import com.belbevio.muse.desktop.feature.autoplay.AutoPlayState;
import com.belbevio.muse.desktop.feature.be.e.dualplayer.BasePlayer;
import com.belbevio.muse.desktop.feature.disco.DiscoPlaylistManager;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.store.HardwareMuteController;
import com.belbevio.muse.desktop.feature.store.StoreManager;
import com.belbevio.muse.desktop.repository.SysConfigRepository;
import com.belbevio.muse.desktop.ui.ott.dialog.volume.VolumeState;
import timber.log.Timber;

/**
 * 音量控制 这里控制了音量的切换 切刀 混音音量 麦克音量
 */
@Singleton
public class MuseVolumeController {
    @Inject
    Application app;
    @Inject
    SysConfigRepository config;
    @Inject
    PlayerSelector messenger;
    @Inject
    AdManager sdkHelper;
    @Inject
    HardwareMuteController playConfig;
    @Inject
    MicController ahManager;

    /**
     * Active strategy that every volume call here is delegated to; switchCtrlMode replaces it with
     * a new instance.
     */
    private VolumeManager volumeController;
    /**
     * Kept so switchCtrlMode can bind the same player to a replacement strategy.
     */
    private BasePlayer effectController;

    private float orderVolume; // 点歌音量
    private float publicVolume; // 公播音量

    private boolean suspended = false;

    /**
     * Set from the song in initVolume and reused by setSysMute when it reapplies the system
     * volume.
     */
    private int mediaVolume; // 文件的音量
    /**
     * The outer listener, kept so a replacement strategy gets the same listener after a mode
     * switch.
     */
    private VolumeListener volumeListener;
    /**
     * The wrapped listener needs this to decide whether a volume change belongs to the order or
     * the public volume; until initVolume sets it, no change is recorded.
     */
    private Media currentMedia; // 当前播放的media
    @Inject
    AppDatabase2 settings;
    @Inject
    DiscoPlaylistManager playerState;
    @Inject
    UDiskPlayManager karaokeState;
    @Inject
    AutoPlayState recordState;
    @Inject
    VolumeState volumeDialog;
    @Inject
    StoreManager confManager;

    private int mixedVolume; // 混音音量
    private int micVolume; // 麦克音量

    /**
     * MAX_VOLUME bounds the tracked mic level; MIC_STEP and MIXED_STEP are how far one increase or
     * decrease moves the tracked mic and mixed levels.
     */
    public static int MAX_VOLUME = 100;
    public static int DEFAULT_VOLUME = 50;
    public static int MAX_MIXED_VOLUME = 100;
    public static int MIC_STEP = 5;
    public static int MIXED_STEP = 5;

    /**
     * Only these six dependencies are available here; field-injected ones such as settings and
     * confManager are filled in after the constructor returns, so createController must not use
     * them.
     */
    @Inject
    public MuseVolumeController(Application app, SysConfigRepository config, PlayerSelector messenger,
                                AdManager sdkHelper, HardwareMuteController playConfig,
                                MicController ahManager) {
        this.app = app;
        this.config = config;
        this.messenger = messenger;
        this.sdkHelper = sdkHelper;
        this.playConfig = playConfig;
        this.ahManager = ahManager;

        createController(app);
    }

    /**
     * Box mode always uses SystemVolumeManager with the mic controller bound; otherwise the
     * ctrlMode string selects the strategy, and any other value falls back to
     * SystemVolumeController. Each call builds a new instance and drops the previous one.
     */
    private void createController(Context context) {
        if (CommonConfig.boxMode) {
            volumeController = new SystemVolumeManager(context, config, messenger, sdkHelper, playConfig);
            ((SystemVolumeManager) volumeController).bindMic(ahManager);
        } else {
            var ty = AppConfig.UiConfig.audio.ctrlMode;
            switch (ty) {
                case "system" -> volumeController = new SystemVolumeController(context, config, messenger, sdkHelper, playConfig);
                case "effector" -> volumeController = new EffectorVolumeManager(context, config, messenger, sdkHelper, playConfig);
                case "player" -> volumeController = new PlayerVolumeManager(context, config, messenger, sdkHelper, playConfig);
                case "sdm" -> volumeController = new SdmVolumeController(context, config, messenger, sdkHelper, playConfig);
                default -> volumeController = new SystemVolumeController(context, config, messenger, sdkHelper, playConfig);
            }
        }
    }

    /**
     * Does nothing before a strategy exists or when the requested mode already matches the active
     * strategy's name. The mode is written to the shared config first because createController
     * reads it from there.
     */
    public void switchCtrlMode(String mode) {
        if (volumeController == null) {
            return;
        }
        if (TextUtils.equals(mode, volumeController.getName())) {
            return;
        }

        AppConfig.UiConfig.audio.ctrlMode = mode;
        createController(app);
        // Re-running setListener wires the new strategy to the listener, but it also reloads the
        // public and order volumes and resets mixed to 0 and mic to DEFAULT_VOLUME.
        if (volumeListener != null) {
            setListener(volumeListener);
        }
        if (effectController != null) {
            volumeController.bindPlayer(effectController);
        }
    }

    /**
     * 设置音量监听器 这里做了一个中间监听器 这样可以过滤音量
     *
     * @param listener listener
     */
    public void setListener(VolumeListener listener) {
        volumeListener = listener;

        if (AppConfig.UiConfig.audio.keepSysVolume) {
            // 如果是跟随系统 公播音量 点歌音量 都是系统音量
            publicVolume = getCurrentVolume();
            orderVolume = getCurrentVolume();
        } else if (AppConfig.UiConfig.paySing) {
            publicVolume = settings.getPayVolume();
            orderVolume = publicVolume;
        } else {
            publicVolume = confManager.getVolumeConf().pub_play_volume;
            orderVolume = confManager.getVolumeConf().order_song_volume;
        }

        // Mixed and mic tracking restart at 0 and DEFAULT_VOLUME each time a listener is set,
        // whatever the hardware levels are.
        mixedVolume = 0;
        micVolume = DEFAULT_VOLUME;
        Timber.d("MuseVolume mixedVolume: %d", mixedVolume);

        volumeController.applySysMute(settings.isKeepSysVolume());
        volumeController.setListener(new VolumeListener() {
            @Override
            public void onMusicVolumeChanged(boolean isMute, int volume, boolean showOnTv) {
                Timber.v("onMusicVolumeChanged volume: %s, showOnTv: %s", volume, showOnTv);

                // Muted changes reach the outer listener as volume 0.
                listener.onMusicVolumeChanged(isMute, isMute ? 0 : volume, showOnTv);
                if (currentMedia != null) {
                    // Only unmuted levels, or an explicit 0, are remembered, so muting at 30 keeps
                    // 30 as the remembered volume for the next song of the same kind.
                    if (!isMute || volume == 0) {
                        if (currentMedia.isUserOrdered() || isOrderState()) {
                            orderVolume = (float) volume;
                        } else {
                            publicVolume = (float) volume;
                        }
                    }
                }
            }

            @Override
            public void onMuteChanged(boolean isMute, int volume, boolean showOnTv) {
                Timber.v("onMuteChanged isMute: %s, volume: %s", isMute, volume);

                listener.onMuteChanged(isMute, volume, showOnTv);
                // With showOnTv the mute change is also sent as a music volume change, again as 0
                // when muted, so listeners that watch only music volume see it too.
                if (showOnTv) {
                    listener.onMusicVolumeChanged(isMute, isMute ? 0 : volume, true);
                }
            }

            @Override
            public void onMicVolumeChanged(int volume) {
                listener.onMicVolumeChanged(volume);
            }

            @Override
            public void onMixedVolumeChanged(int volume) {
                listener.onMixedVolumeChanged(volume);
            }

            @Override
            public void onRestored() {
                listener.onRestored();
            }

            @Override
            public void onSuspended() {
                listener.onSuspended();
            }
        });
        volumeController.initManagers(confManager, settings);
    }

    public void setEffectController(BasePlayer controller) {
        effectController = controller;
        volumeController.bindPlayer(controller);
    }

    /** The song's key as the player has it: its pitch level, 0 for the original key. */
    public int getKeyMode() {
        return effectController != null ? effectController.getPitchLevel() : 0;
    }

    /** The same key, as the websocket's tone message carries it. */
    public float getKey() {
        // Returns the integer pitch level widened to float; a pitch level of -2 becomes -2.0.
        return getKeyMode();
    }

    public void restoreVolume() {
        volumeController.setMaxVolume();
    }

    public boolean isMuted() {
        return volumeController.isMuted();
    }

    public float getCurrentVolume() {
        return volumeController.readSysVolume();
    }

    public int getMixedVolume() {
        return mixedVolume;
    }

    public int getMicVolume() {
        return micVolume;
    }

    public void setVolumeLevel(int level) {
        volumeController.setLevel(level);
    }

    /**
     * 初始化音量
     *
     * @param mediaInfo 切的目标歌曲
     */
    public void initVolume(Media mediaInfo, boolean keepMute) {
        // Must follow setListener, because the remembered order and public volumes it may use are
        // seeded there.
        currentMedia = mediaInfo;
        mediaVolume = mediaInfo.getVolume();

        Timber.v("initVolume mediaVolume: %d", mediaVolume);
        // Default is the current system volume, which stays in use when keepMute is true or the
        // switch type is neither 1 nor 2.
        float volume = getCurrentVolume();

        // 如果保持音量 啥都不动
        if (!keepMute) {
            VolumeConf volConf = confManager.getVolumeConf();
            // 不保持音量
            if (mediaInfo.isUserOrdered() || isOrderState()) {
                // 用户 点歌状态
                if (volConf.order_song_switch_volume_type == 1) {
                    volume = orderVolume;
                } else if (volConf.order_song_switch_volume_type == 2) {
                    volume = volConf.order_song_volume;
                }
            } else {
                // 公播状态
                if (volConf.pub_play_switch_volume_type == 1) {
                    volume = publicVolume;
                } else if (volConf.pub_play_switch_volume_type == 2) {
                    volume = volConf.pub_play_volume;
                }
            }
        }

        Timber.v("initVolume volume: %s, mediaVolume: %s", volume, mediaVolume);

        volumeController.initVolume(volume, mediaVolume);
    }

    /**
     * 设置歌曲音量
     *
     * @param newVol 音量值
     */
    public void setVolumeValue(float newVol, boolean isMade) {
        // isMade is not used; the value goes to the strategy as given.
        volumeController.setVolume(newVol);
    }


    /**
     * 增加歌曲音量
     */
    public void volumePlus(boolean isMade, boolean cache) {
        volumeController.volumePlus(isMade, cache);
    }

    /**
     * 减小歌曲音量
     */
    public void volumeMinus(boolean isMade, boolean cache) {
        volumeController.volumeMinus(isMade, cache);
    }

    /**
     * 设置静音
     *
     * @param isMute 静音标识
     */
    public void setMute(boolean isMute, boolean showOnTv) {
        volumeController.setMute(isMute, showOnTv);
    }

    /**
     * 获取系统静音状态
     *
     * @return 系统静音状态
     */
    public boolean isSysMuted() {
        return volumeController.isMuteLocked();
    }

    /**
     * 设置系统静音状态
     *
     * @param isMuted 系统静音状态
     */
    public void setSysMute(boolean isMuted) {
        // The setting is saved before it is applied, then the result is read back: a locked
        // strategy is muted with TV display, otherwise the current system volume and the last
        // song's volume are reapplied.
        settings.saveSysMute(isMuted);
        volumeController.applySysMute(isMuted);
        if (volumeController.isMuteLocked()) {
            setMute(true, true);
        } else {
            volumeController.initVolume(getCurrentVolume(), mediaVolume);
        }
    }

    /**
     * 返回是否保持系统音量
     *
     * @return 保持音量
     */
    public boolean isKeepSysVolume() {
        return settings.isKeepSysVolume();
    }

    /**
     * 设置公播音量
     *
     * @param volume 公播音量
     */
    public void setPublicVolume(float volume) {
        // Only the remembered value changes; it takes effect at the next initVolume whose switch
        // type is 1.
        publicVolume = volume;
    }

    /**
     * 设置点歌音量
     *
     * @param volume 点歌音量
     */
    public void setOrderVolume(float volume) {
        orderVolume = volume;
    }

    /**
     * 进入后台事件
     */
    public void onActivityPaused() {
        volumeController.onActivityPaused();
    }

    /**
     * 恢复到前台事件
     */
    public void onActivityResumed() {
        volumeController.onActivityResumed();
    }

    /**
     * 销毁事件
     */
    public void onActivityDestroy() {
        volumeController.onActivityDestroy();
    }

    public void suspend() {
        // The suspended flag makes repeated calls duck only once.
        if (suspended) {
            return;
        }

        suspended = true;

        volumeController.duck();
    }

    public void resume() {
        // Always restores, even without an earlier suspend.
        suspended = false;

        volumeController.restoreVolume();
    }

    public void setMixedVolume(int volume) {
        // The tracked value is clamped to 0..MAX_MIXED_VOLUME before it is reported; 120 is
        // reported as 100 and -5 as 0.
        mixedVolume = volume;
        if (mixedVolume > MAX_MIXED_VOLUME) {
            mixedVolume = MAX_MIXED_VOLUME;
        }
        if (mixedVolume < 0) {
            mixedVolume = 0;
        }

        volumeController.setMixedLevel(volume);
        notifyMixedVolume(mixedVolume);
    }

    public void increaseMixed() {
        // The tracked value and the strategy each move by their own step; the tracked one
        // saturates at MAX_MIXED_VOLUME.
        mixedVolume += MIXED_STEP;
        if (mixedVolume > MAX_MIXED_VOLUME) {
            mixedVolume = MAX_MIXED_VOLUME;
        }

        volumeController.increaseMixed();
        notifyMixedVolume(mixedVolume);
    }

    public void decreaseMixed() {
        mixedVolume -= MIXED_STEP;
        if (mixedVolume < 0) {
            mixedVolume = 0;
        }

        volumeController.decreaseMixed();
        notifyMixedVolume(mixedVolume);
    }

    public void setMicVolume(int volume) {
        micVolume = volume;
        if (micVolume > MAX_VOLUME) {
            micVolume = MAX_VOLUME;
        }
        if (micVolume < 0) {
            micVolume = 0;
        }

        volumeController.setMicLevel(volume);
        notifyMicVolume(micVolume);
    }

    public void increaseMic(boolean showOnTv) {
        micVolume += MIC_STEP;
        if (micVolume > MAX_VOLUME) {
            micVolume = MAX_VOLUME;
        }

        // With showOnTv only the tracked level changes and is reported, and the strategy's mic
        // level is left alone; 98 plus MIC_STEP saturates at 100.
        if(!showOnTv){
            volumeController.increaseMic();
        }
        notifyMicVolume(micVolume);
    }

    public void decreaseMic( boolean showOnTv) {
        micVolume -= MIC_STEP;
        if (micVolume < 0) {
            micVolume = 0;
        }

        if(!showOnTv){
            volumeController.decreaseMic();
        }
        notifyMicVolume(micVolume);
    }


    /**
     * 判断是否 点歌 状态
     *
     * @return 判断是否 点歌 状态
     */
    private boolean isOrderState() {
        // Any one of disco mode, U-disk playback or an active auto-play state makes the current
        // song count as ordered, even if no user ordered it.
        if (playerState.isDiscoMode()) {
            return true;
        }

        if (karaokeState.isPlaying()) {
            return true;
        }

        return recordState.isActive();
    }

    /**
     * Callbacks the strategies use to report changes; this class passes them through a wrapper and
     * also calls the mic and mixed ones directly.
     */
    public interface VolumeListener {
        void onMusicVolumeChanged(boolean isMute, int volume, boolean showOnTv);

        void onMicVolumeChanged(int volume);

        void onMixedVolumeChanged(int volume);

        void onMuteChanged(boolean isMute, int volume, boolean showOnTv);

        void onRestored();

        void onSuspended();
    }

    private void notifyMicVolume(int micVolume) {
        // No-op until setListener has been called.
        if (volumeListener != null) {
            Timber.v("VolumeManager onMicVolumeChanged: %d", micVolume);
            volumeListener.onMicVolumeChanged(micVolume);
        }
    }

    private void notifyMixedVolume(int mixedVolume) {
        if (volumeListener != null) {
            Timber.v("VolumeManager onMixedVolumeChanged: %d", mixedVolume);
            volumeListener.onMixedVolumeChanged(mixedVolume);
        }
    }
}
