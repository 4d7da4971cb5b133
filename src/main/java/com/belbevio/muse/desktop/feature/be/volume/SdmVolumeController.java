/*
 * Keeps a 0 to 100 volume in currentVolume, writes it to the system music stream, and mutes either
 * by sending a mute intent while holding the player output at 100 or by setting the player output
 * to 0. muteRequested follows the system's own mute state: a receiver registered in the
 * constructor updates it on system volume and mute changes and reports them through
 * notifyMuteState. After construction, mute and unmuteIfNeeded are the only places that change the
 * muted flag, so every volume path that mutes or unmutes goes through them. duck and restoreVolume
 * do nothing, so suspend and resume have no effect in this mode.
 */
package com.belbevio.muse.desktop.feature.be.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import io.reactivex.Observable;

import com.belbevio.muse.desktop.feature.ad.AdManager;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.store.HardwareMuteController;
import com.belbevio.muse.desktop.repository.SysConfigRepository;

import java.util.concurrent.TimeUnit;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

/**
 * Controller for the "sdm" mode. When deviceConfig.isBroadcastMute() is set, mute and unmute both
 * send the same "action_music_mute" intent, and the player output stays at 100. Otherwise, mute
 * sets the player output to 0.
 */
public class SdmVolumeController extends VolumeManager {
    /**
     * Kept to send the mute intents.
     */
    private final Context context;
    /**
     * The delayed re-mute scheduled in onActivityPaused; one still pending is disposed first so
     * only the newest runs.
     */
    private Disposable pendingTask;
    /**
     * Whether the system is seen as muted; the receiver sets it from the system state, and in
     * broadcast mode mute and unmuteIfNeeded set it when they send the intent.
     */
    boolean muteRequested;

    public SdmVolumeController(Context app, SysConfigRepository config, PlayerSelector messenger,
                                      AdManager sdkHelper, HardwareMuteController playConfig) {
        super(app, config, messenger, sdkHelper, playConfig);

        context = app;
        // Seeded from the system so the first initVolume compares against the real level and muted
        // starts out matching the system.
        currentVolume = readSysVolume();
        muted = isSysMuted();
        muteRequested = muted;

        registerVolumeReceiver(app);
    }

    @Override
    public void initVolume(float newVolume, int mediaVolume) {
        Timber.v("VolumeManager initVolume current: %s, media: %s", currentVolume, mediaVolume);

        // changed decides whether the switch is shown on TV: it needs a move of at least half a
        // step, so with a step of 6 a move from 40 to 42 stays hidden and 40 to 46 is shown.
        var changed = Math.abs(currentVolume - newVolume) >= volumeStep * 0.5f;

        currentVolume = newVolume;
        this.mediaVolume = mediaVolume;

        // A muted state survives the song switch: the new level is stored, but the output is muted
        // again and the mute is reported without TV display.
        if (muted) {
            mute();
            if (volumeListener != null) {
                volumeListener.onMuteChanged(true, (int) currentVolume, false);
            }
        } else {
            unmuteIfNeeded();
            setSystemVolume(toSystemVolume(currentVolume), false);
            if (muteRequested) {
                syncMuteBroadcast();
            }
        }

        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) currentVolume, changed && !muted);
        }
    }

    @Override
    public void setVolume(float newVolume) {
        Timber.v("VolumeManager setVolume %s", newVolume);
        currentVolume = newVolume;

        if (currentVolume < 0.0F) {
            currentVolume = 0.0F;
        }

        if (currentVolume > 100.0F) {
            currentVolume = 100.0F;
        }

        setSystemVolume(toSystemVolume(newVolume), showUi);

        // A level of 0 or below mutes, any positive level unmutes.
        if (newVolume > 0) {
            unmuteIfNeeded();
        } else {
            mute();
        }

        if (muteRequested) {
            syncMuteBroadcast();
        }

        notifyVolumeLevel((int) newVolume);

        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) newVolume, true);
        }
    }

    @Override
    public void setMaxVolume() {
        // Lifts the mute and puts the player output back to 100. The stored volume is left as it
        // is.
        unmuteIfNeeded();
    }

    @Override
    public void volumePlus(boolean fromMade, boolean showOnTv) {
        Timber.v("VolumeManager volumePlus fromMade: %s", fromMade);

        // The stored level moves one step and the system stream is raised by one of its own steps;
        // failures of adjustStreamVolume are ignored.
        currentVolume += volumeStep;

        if (currentVolume > 100.0F) {
            currentVolume = 100.0F;
        }

        if(muted){
            unmuteIfNeeded();
        }
        if (muteRequested) {
            syncMuteBroadcast();
        }

        try {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, showUi ? AudioManager.FLAG_SHOW_UI : 0);
        } catch (Exception e) {
        }

        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) currentVolume, true);
        }
    }

    @Override
    public void volumeMinus(boolean fromMade, boolean showOnTv) {
        Timber.v("VolumeManager volumeMinus fromMade: %s", fromMade);

        currentVolume -= volumeStep;

        // A result under one step counts as silence: with a step of 5, 8 minus 5 gives 3, which
        // becomes 0 and mutes.
        if (currentVolume < volumeStep) {
            currentVolume = 0.0F;
            mute();
        } else {
            if (muted) {
                unmuteIfNeeded();
            }
        }

        if (muteRequested) {
            syncMuteBroadcast();
        }

        try {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, showUi ? AudioManager.FLAG_SHOW_UI : 0);
        } catch (Exception e) {
            // If lowering fails while the stream is at 1, the stream is set to 0 directly.
            if(getSystemVolume() == 1){
                setSystemVolume(0, false);
            }
        }

        if (volumeListener != null) {
            volumeListener.onMusicVolumeChanged(muted, (int) currentVolume, true);
        }
    }

    @Override
    public void setMute(boolean isMute, boolean showUi) {
        Timber.v("VolumeManager setMute isMute: %s, showUi: %s", isMute, showUi);

        if (isMute) {
            mute();
        } else {
            // Unmuting prefers the live system level when it is above 0; a level under one step is
            // raised to one step through setVolume so the unmute does not land on silence, e.g. 2
            // becomes 5 with a step of 5.
            var sysVol = readSysVolume();
            if(sysVol > 0){
                currentVolume = sysVol;
            }
            if (currentVolume < volumeStep) {
                currentVolume = volumeStep;
                setVolume(currentVolume);
            } else {
                unmuteIfNeeded();
            }
            if (muteRequested) {
                syncMuteBroadcast();
            }
        }

        if (volumeListener != null) {
            volumeListener.onMuteChanged(isMute, (int) currentVolume, true);
        }
    }

    @Override
    public void onActivityPaused() {
        Timber.v("VolumeManager onActivityPaused");

        // Only a muted state is re-applied: mute runs again 100 ms after pausing, and also if the
        // timer reports an error.
        if (muted) {
            if (pendingTask != null && !pendingTask.isDisposed()) {
                pendingTask.dispose();
            }

            // mute again shortly after going to the background
            pendingTask = Observable.timer(100, TimeUnit.MILLISECONDS)
                    .subscribe(this::muteAfterDelay,
                            this::muteOnError);
        }
    }

    /**
     * Exceptions from mute are swallowed because this runs on RxJava's computation scheduler, away
     * from the caller.
     */
    private void muteAfterDelay(Long l) {
        try {
            mute();
        } catch (Exception ignored) {
        }
    }

    private void muteOnError(Throwable throwable) {
        try {
            mute();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResumed() {
        Timber.v("VolumeManager onActivityResumed");

        // The system level may have changed in the background, so it is read again and a muted
        // state is re-applied.
        currentVolume = readSysVolume();

        if (muted) {
            mute();
        }
    }

    @Override
    public void onActivityDestroy() {
        Timber.v("VolumeManager onActivityDestroy");
    }

    @Override
    protected void onSystemVolumeChanged(int sysVol) {
        Timber.v("VolumeManager onSystemVolumeChanged: %s", sysVol);

        float newVol = fromSystemVolume(sysVol);
        // Changes smaller than half a step are ignored; larger ones replace the stored level, and
        // anything under one step becomes 0 and mutes.
        if (Math.abs(currentVolume - newVol) >= volumeStep * 0.5f) {
            currentVolume = newVol;

            if (currentVolume < volumeStep) {
                currentVolume = 0.0F;
                mute();
            } else {
                if (muted) {
                    unmuteIfNeeded();
                }
            }

            if (volumeListener != null) {
                volumeListener.onMusicVolumeChanged(muted, (int) currentVolume, true);
            }

        }
    }

    private void registerVolumeReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction("android.media.STREAM_MUTE_CHANGED_ACTION");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent == null){
                    return;
                }
                var action = intent.getAction();
                if(action == null){
                    return;
                }
                switch (action) {
                    case "android.media.VOLUME_CHANGED_ACTION": {
                        // Only music stream changes count; an intent without a stream type
                        // defaults to STREAM_RING and is dropped.
                        int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_RING);
                        if (streamType != AudioManager.STREAM_MUSIC) {
                            return;
                        }

                        var vol = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", getSystemVolume());
                        var currentMute = isSysMuted();
                        Timber.d("VolumeManager onReceive currentMute: %s, sysVolume: %d", currentMute, vol);
                        // The mute state is reported only when it differs from muteRequested; the
                        // volume extra is only logged.
                        if(muteRequested != currentMute){
                            muteRequested = currentMute;
                            notifyMuteState(muteRequested);
                        }
                        break;
                    }
                    case "android.media.STREAM_MUTE_CHANGED_ACTION": {
                        // Every mute change is reported, without comparing against muteRequested.
                        final boolean mute = isSysMuted();
                        Timber.d("VolumeManager onReceive mute changed:  %s", mute);
                        notifyMuteState(mute);
                    }
                    default:
                        // DO NOTHING
                }
            }
        }, filter);
    }

    private void syncMuteBroadcast() {
        // Sends the intent only when broadcast mute is off, and leaves muteRequested as it is.
        if(!deviceConfig.isBroadcastMute()){
            context.sendBroadcast(new Intent("action_music_mute"));
        }
    }

    private void mute() {
        // In broadcast mode the intent goes out only while the system is not yet muted, and the
        // output is held at 100; otherwise the output drops to 0 and no intent is sent.
        if(deviceConfig.isBroadcastMute()){
            if(!isSysMuted()){
                context.sendBroadcast(new Intent("action_music_mute"));
                muteRequested = true;
            }
            applyVolume(100);
        }else{
            applyVolume(0);
        }
        muted = true;
    }

    /**
     * In broadcast mode the intent is sent only if the system is muted. The player output is set to
     * 100 in every mode.
     */
    private void unmuteIfNeeded() {
        if(deviceConfig.isBroadcastMute()){
            if(isSysMuted()){
                context.sendBroadcast(new Intent("action_music_mute"));
                muteRequested = false;
            }
        }
        applyVolume(100);
        muted = false;
    }

    @Override
    public String getName() {
        return "sdm";
    }

    @Override
    public void duck() {
    }

    @Override
    public void restoreVolume() {
    }
}
