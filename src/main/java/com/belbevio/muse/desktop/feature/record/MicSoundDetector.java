/*
 * Turns the record engine's sound-level reports into sound and silence events for one listener.
 * Levels that pass isSoundLevelValid become samples in onAudioSample, which reports sound after a
 * run of samples spanning over 1200 ms with gaps of at most 600 ms. A 1200 ms timer reports
 * silence once no sample has arrived for over 1200 ms. Samples count only after enable() and
 * start(), and stop() or disable() ends detection and cancels the timer.
 */
package com.belbevio.muse.desktop.feature.record;

import javax.inject.Singleton;
import javax.inject.Inject;
import com.belbevio.muse.record.RecordEngine;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

@Singleton
public class MicSoundDetector {

    public interface MicSoundListener {
        void onStart();
        void onStop();
        void onSound();
        void onSilent();
    }

    private MicSoundListener listener;

    private boolean enabled = false;
    private boolean detecting = false;

    /**
     * resetState sets this to false on every start, so detection begins in the sound state and the
     * first event after start can only be a silence report.
     */
    private boolean silent = true;
    private Disposable silenceTimer;
    private long firstSoundTime;
    private long lastSoundTime;
    @Inject
    public MicSoundDetector() {
        RecordEngine.getInstance().setSoundLevelListener(this::onSoundLevel);
    }

    private void onSoundLevel(int level, int maxLevel) {
        if (isSoundLevelValid(level, maxLevel)) {
            onAudioSample();
        }
    }

    public void setListener(MicSoundListener listener) {
        this.listener = listener;
    }

    public void enable() {
        Timber.d("MicSoundDetect enable");
        enabled = true;
    }

    public void disable() {
        Timber.d("MicSoundDetect disable");
        // stop runs while enabled is still true, so the listener gets onStop before detection is
        // switched off. Once enabled is false, stop alone no longer calls the listener.
        stop();
        enabled = false;
    }

    public void start() {
        if (!enabled) {
            return;
        }

        Timber.d("MicSoundDetect start");

        resetState();
        detecting = true;
        startTimer();
        if (listener != null) {
            listener.onStart();
        }

    }

    public void stop() {
        resetState();
        detecting = false;
        cancelTimer();

        if (!enabled) {
            return;
        }

        Timber.d("MicSoundDetect stop");
        if (listener != null) {
            listener.onStop();
        }

    }

    public void onAudioSample() {
        if (!enabled || !detecting) {
            return;
        }

        long curTime = System.currentTimeMillis();
        if (firstSoundTime == 0) {
            firstSoundTime = curTime;
        } else {
            // Example: samples arrive at t, t+500 and t+1000. The first sets firstSoundTime to t.
            // The second finds lastSoundTime 0, so the run restarts at t+500. A run that reaches
            // t+1800 gives 1300 > 1200 and fires sound, provided silent is true.
            if (curTime - lastSoundTime > 600) {
                firstSoundTime = curTime;
            }
            lastSoundTime = curTime;
        }

        if (silent && lastSoundTime - firstSoundTime > 1200) {
            onSoundDetected();
        }

    }

    public boolean isEnabled() {
        return enabled;
    }

    private void checkSilence() {
        long curTime = System.currentTimeMillis();
        // lastSoundTime is 0 after a start, after any event, and after a single sample. In those
        // cases any tick passes this test, so silence is reported unless at least two samples have
        // come in.
        if (!silent && curTime - lastSoundTime > 1200) {
            onSilenceDetected();
        }
    }

    private void onSoundDetected() {
        Timber.d("MicSoundDetect onSound");
        silent = false;
        firstSoundTime = 0;
        lastSoundTime = 0;

        if (listener != null) {
            listener.onSound();
        }
    }

    private void onSilenceDetected() {
        Timber.d("MicSoundDetect onSilent");
        silent = true;
        firstSoundTime = 0;
        lastSoundTime = 0;

        if (listener != null) {
            listener.onSilent();
        }
    }

    private void cancelTimer() {
        if (silenceTimer != null && !silenceTimer.isDisposed()) {
            silenceTimer.dispose();
        }
    }

    private void startTimer() {
        cancelTimer();

        // The first tick comes 1200 ms after start and then every 1200 ms. Ticks are observed on
        // the Android main thread, where checkSilence runs.
        silenceTimer = Observable.interval(1200, 1200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTick, MicSoundDetector::logError);
    }

    private void onTick(Long aLong) {
        checkSilence();
    }

    private static void logError(Throwable throwable) {
        Timber.w(throwable.getLocalizedMessage());
    }

    private void resetState() {
        silent = false;
        firstSoundTime = 0;
        lastSoundTime = 0;
    }

    public static boolean isSoundLevelValid(int input, int maxLevel) {
        return input > -45 && maxLevel > 80;
    }

}
