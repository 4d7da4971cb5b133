/*
 * Maps the 0–100 music level onto a 40-step system volume, which is read from the
 * mcu_system_volume setting and changed by broadcasting a set-volume request. The app's own output
 * is held at 100, or at 0 to express mute. A registered receiver passes system-volume broadcasts
 * to onSystemVolumeChanged, which updates the level and the mute flag. The step methods move the
 * system volume by one unit and send INCR/DECR commands. bindMic attaches a MicController whose
 * loopback starts and stops with activity and audio-focus events, and each resume or focus gain
 * also replays a silent cue clip.
 */
package com.belbevio.muse.desktop.feature.be.volume;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.provider.Settings;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.feature.ad.AdManager;
import com.belbevio.muse.desktop.feature.mic.MicController;
import com.belbevio.muse.desktop.feature.restart.RestartReceiver;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.store.HardwareMuteController;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;
import com.belbevio.muse.desktop.repository.SysConfigRepository;
import com.belbevio.muse.desktop.R;
import util.log.Logger2;

/**
 * @Description SystemVolumeManager
 * 通过调节系统音量调节音乐音量。
 */
public class SystemVolumeManager extends VolumeManager {
    /**
     * Null until bindMic; every use is null-checked, so mic handling is skipped until a controller
     * is bound.
     */
    private MicController micManager;
    private final ContentResolver resolver;
    private final Context context;
    /**
     * Created on the first playMicCue and reused afterwards.
     */
    private MediaPlayer micPlayer;

    public SystemVolumeManager(
            Context context,
            SysConfigRepository sysConfigRepository,
            PlayerSelector playerSelector,
            AdManager adManager,
            HardwareMuteController hardwareMuteController) {
        super(context, sysConfigRepository, playerSelector, adManager, hardwareMuteController);
        this.context = context;
        // Nothing reads through this resolver: both provider hooks throw AbstractMethodError
        // instead of returning a provider, so getSystemVolume reads with the context's resolver.
        resolver = new ContentResolver(context) {
            @Override
            protected IContentProvider acquireProvider(Context c, String name) {
                throw new AbstractMethodError();
            }

            @Override
            protected IContentProvider acquireUnstableProvider(Context c, String name) {
                throw new AbstractMethodError();
            }

            @Override
            public boolean releaseProvider(IContentProvider provider) {
                return false;
            }

            @Override
            public boolean releaseUnstableProvider(IContentProvider provider) {
                return false;
            }

            @Override
            public void unstableProviderDied(IContentProvider provider) {
            }
        };

        // With 40 system steps, one step is 100 / 40 = 2.5 on the 0–100 scale, and half a step
        // (1.25) is the tolerance in onSystemVolumeChanged.
        maxVolume = 40;
        volumeStep = 100f / maxVolume;
        // The initial level and mute flag are taken from the system, and the receiver is
        // registered only after both are set.
        currentVolume = readSysVolume();
        muted = isSysMuted();
        registerVolumeReceiver(context);
    }

    @Override
    public void initVolume(float volume, int mediaVolume) {
        Logger2.debug("VolumeManager initVolume current: %s, media: %s", currentVolume, mediaVolume);
        boolean isChanged = Math.abs(currentVolume - volume) >= volumeStep / 2;
        currentVolume = volume;
        this.mediaVolume = mediaVolume;
        // App output is set to full first. If muted, it is then dropped to 0 and only the mute
        // listener fires; otherwise the level is pushed to the system volume without showing UI.
        applyVolume(100);

        if (muted) {
            applyVolume(0);
            if (volumeListener != null) {
                volumeListener.onMuteChanged(true, (int) currentVolume, false);
            }
        } else {
            setSystemVolume(toSystemVolume(currentVolume), false);
        }

        if (!AppConfig.isLocalVolumeOnly()
                && !AppConfig.isFixedVolume()
                && messageSender != null) {
            messageSender.sendVolume(toVolumeLevel(currentVolume));
        }

        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) currentVolume, false);
        }
        notifyMuteState(muted);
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

        // The system volume carries the level, and app output is only switched between 100 and 0.
        // So setVolume(60) leaves the app at 100, while setVolume(0) sets it to 0 and mutes.
        setSystemVolume(toSystemVolume(volume), showUi);
        if(volume > 0) {
            applyVolume(100);
            muted = false;
        } else {
            applyVolume(0);
            muted = true;
        }

        if (!AppConfig.isFixedVolume() && messageSender != null) {
            messageSender.sendVolume(toVolumeLevel(volume));
        }

        notifyVolumeLevel((int) volume);
        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) volume, false);
        }
        notifyMuteState(muted);
    }

    @Override
    public void setMaxVolume() {
        applyVolume(100);
    }

    @Override
    public void volumePlus(boolean isMainUi, boolean showVolume) {
        Logger2.debug("VolumeManager volumePlus fromMade: %s", isMainUi);
        currentVolume += volumeStep;
        if (currentVolume > 100) {
            currentVolume = 100;
        }

        // Raising from mute restores app output to 100 before the system volume moves up one unit.
        if (muted) {
            applyVolume(100);
            muted = false;
        }

        incrementSysVolume();
        if (!isMainUi && !AppConfig.isFixedVolume() && messageSender != null) {
            messageSender.sendCommand(SocketMessageType.INCR_MUSIC_VOLUME.toString());
        }

        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) currentVolume, false);
        }

        // The level popup appears only when requested, but the mute state is notified every time.
        if (showVolume) {
            notifyVolumeLevel((int) currentVolume);
        }

        notifyMuteState(muted);
    }

    @Override
    public void volumeMinus(boolean isRemote, boolean showVolume) {
        Logger2.debug("VolumeManager volumeMinus fromMade: %s", isRemote);
        currentVolume -= volumeStep;
        // For example, 5 − 2.5 = 2.5 stays audible, but 3 − 2.5 = 0.5 snaps to 0 and mutes app
        // output; any other result clears an existing mute.
        if (currentVolume < volumeStep) {
            currentVolume = 0;
            applyVolume(0);
            muted = true;
        } else if (muted) {
            applyVolume(100);
            muted = false;
        }

        decrementSysVolume();
        if (!isRemote && !AppConfig.isFixedVolume() && messageSender != null) {
            messageSender.sendCommand(SocketMessageType.DECR_MUSIC_VOLUME.toString());
        }

        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) currentVolume, false);
        }

        if (showVolume) {
            notifyVolumeLevel((int) currentVolume);
        }

        notifyMuteState(muted);
    }


    @Override
    public void setMute(boolean isMute, boolean showVolume) {
        Logger2.debug("VolumeManager setMute isMute: %s, showUi: %s", isMute, showVolume);
        if (isMute) {
            applyVolume(0);
            muted = true;
        } else {
            // Unmuting prefers the live system level, and a reading of 0 keeps the stored level
            // instead. If the result is below one step, it is raised to 2.5 through setVolume,
            // which also broadcasts the new level and clears mute.
            float localVolume = readSysVolume();
            if(localVolume > 0) {
                currentVolume = localVolume;
            }

            if (currentVolume < volumeStep) {
                currentVolume = volumeStep;
                setVolume(currentVolume);
            } else {
                applyVolume(100);
                muted = false;
            }
        }

        if (volumeListener != null) {
            // The third argument repeats isMute.
            volumeListener.onMuteChanged(isMute, (int) currentVolume, isMute);
        }
        notifyMuteState(isMute);
    }

    /**
     * Enables mic handling: stores the controller for the lifecycle and focus hooks, registers a
     * kill listener that disconnects it, plays the cue, then connects.
     */
    public void bindMic(MicController micManager) {
        this.micManager = micManager;
        RestartReceiver.setKillListener(() -> killApp(micManager));
        playMicCue();
        micManager.connect();
    }

    /**
     * Static, and works on the controller captured in bindMic rather than on this instance's
     * field.
     */
    private static void killApp(MicController manager) {
        Logger2.info("onKillApp");
        if (manager != null && manager.isConnected()) {
            manager.disconnect();
            Logger2.info("onKillApp disconnect");
        }
    }

    @Override
    public void onActivityPaused() {
        Logger2.debug("VolumeManager onActivityPaused");

        if (micManager != null && micManager.isConnected()) {
            micManager.stopLoopback();
            Logger2.debug("VolumeManager onActivityPaused mic stopLoopback");
        }
    }

    @Override
    public void onActivityResumed() {
        Logger2.debug("VolumeManager onActivityResumed");

        // Resyncs the level from the system before refreshVolume, then replays the cue and
        // restarts loopback if the mic is connected.
        currentVolume = readSysVolume();
        refreshVolume();
        playMicCue();
        if (micManager != null && micManager.isConnected()) {
            micManager.startLoopback();
        }
    }

    @Override
    protected void onAudioFocusGain() {
        super.onAudioFocusGain();
        Logger2.debug("onAudioFocusGain");

        playMicCue();
        // On focus gain, a connected mic resumes loopback, and an unconnected one is connected
        // again instead.
        if (micManager != null) {
            if (micManager.isConnected()) {
                Logger2.debug("onAudioFocusGain mic startLoopback");
                micManager.startLoopback();
            } else {
                micManager.connect();
                Logger2.debug("onAudioFocusGain mic init");
            }
        }
    }

    @Override
    protected void onAudioFocusLoss() {
        super.onAudioFocusLoss();
        Logger2.debug("onAudioFocusLoss");
        if (micManager != null && micManager.isConnected()) {
            micManager.stopLoopback();
            Logger2.debug("onAudioFocusLoss mic stopLoopback");
        }
    }

    @Override
    protected void onSystemVolumeChanged(int volume) {
        Logger2.debug("VolumeManager onSystemVolumeChanged: %s", volume);
        float newVolume = fromSystemVolume(volume);
        // Reports within 1.25 of the held level return before any state or listener change.
        if (Math.abs(currentVolume - newVolume) < volumeStep / 2) {
            return;
        }

        currentVolume = newVolume;
        // Uses the same snap-to-zero rule as volumeMinus: a level below 2.5 mutes app output, and
        // otherwise an existing mute is cleared and output restored to 100.
        if (currentVolume < volumeStep) {
            currentVolume = 0;
            applyVolume(0);
            muted = true;
        } else if (muted) {
            applyVolume(100);
            muted = false;
        }

        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) currentVolume, false);
        }
    }

    @Override
    public void onActivityDestroy() {
        Logger2.debug("VolumeManager onActivityDestroy");
        if (micManager != null && micManager.isConnected()) {
            micManager.disconnect();
            Logger2.debug("VolumeManager onActivityDestroy mic disconnect");
        }
    }

    private void playMicCue() {
        Logger2.debug("useAudioFocus mic");
        // The clip is created once with both channels at volume 0, so it plays silently. A call
        // while it is playing restarts it from the beginning.
        if (micPlayer == null) {
            micPlayer = MediaPlayer.create(context, R.raw.use_mic);
            micPlayer.setVolume(0, 0);
        }

        if (micPlayer.isPlaying()) {
            micPlayer.seekTo(0);
        }
        micPlayer.start();
    }

    @Override
    public void duck() {
        // Ducks app output to 40, or 0 when muted, and leaves the system volume untouched.
        applyVolume(getMuteAwareVolume() * 0.4F);
    }

    @Override
    public void restoreVolume() {
        applyVolume(getMuteAwareVolume());
    }

    private float getMuteAwareVolume() {
        return muted ? 0 : 100;
    }

    @Override
    public String getName() {
        return "system";
    }


    @Override
    protected void setSystemVolume(int volume, boolean showUI) {
        // Broadcasts only when the requested value differs from the stored setting; showUI is not
        // used.
        if (getSystemVolume() != volume) {
            context.sendBroadcast(
                    new Intent("com.nwd.action.ACTION_REQUEST_SET_SYSTEM_VOLUME")
                            .putExtra("extra_volume", volume)
            );
        }
    }

    @Override
    protected int getSystemVolume() {
        try {
            // Any exception, such as a missing setting, yields 0.
            return Settings.System.getInt(context.getContentResolver(), "mcu_system_volume");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void decrementSysVolume() {
        int volume = getSystemVolume();
        // Each call moves the stored setting by one unit, and the decrement stops at 0.
        setSystemVolume(Math.max(volume - 1, 0), true);
        Logger2.info("setSysVolumeDown $volume");
    }

    private void incrementSysVolume() {
        int volume = getSystemVolume();
        setSystemVolume(volume + 1, true);
        Logger2.info("setSysVolumeUp $volume");
    }

    private void registerVolumeReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nwd.action.ACTION_SYSTEM_VALUE_CHANGE");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) return;
                String action = intent.getAction();
                if (action == null) return;
                switch (action) {
                    case "com.nwd.action.ACTION_SYSTEM_VALUE_CHANGE":
                        // A missing type defaults to 1 (system volume), and a missing value falls
                        // back to the current setting, so a bare broadcast resyncs the level from
                        // settings.
                        int type = intent.getIntExtra("type", 1);
                        // 1-系统音量
                        if (type == 1) {
                            int sysVolume = intent.getIntExtra("value", getSystemVolume());
                            Logger2.info("VolumeManager onReceive sysVolume: %d", sysVolume);
                            onSystemVolumeChanged(sysVolume);
                        }
                        break;
                }
            }
        }, intentFilter);
    }
}
