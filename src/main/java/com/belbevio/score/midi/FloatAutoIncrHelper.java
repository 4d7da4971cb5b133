/*
 * Counts a float up from zero to a target in random whole-number steps on an RxJava interval. Each
 * value below the target goes to the listener through onStep, and the target itself goes through
 * onFinish, on the Android main thread. setTarget resets the count and starts the timer; reaching
 * the target or calling stop() disposes it.
 */
package com.belbevio.score.midi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import java.util.concurrent.TimeUnit;

public class FloatAutoIncrHelper {
    private int initialDelay = 0;
    private float minStep;
    private float randomRange;
    private FloatAutoIncrListener listener;

    private Disposable timer;
    private float current;
    private float target;

    public FloatAutoIncrHelper(int minStep, int maxStep, int initialDelay, FloatAutoIncrListener listener) {
        this.minStep = minStep;
        // maxStep is the spread added to minStep, so a step is (int)(minStep + random*maxStep).
        // With minStep 1 and maxStep 5, each step is 1 to 5.
        this.randomRange = maxStep;
        this.listener = listener;
        this.initialDelay = initialDelay;
    }

    public void setTarget(float target) {
        this.target = target;
        schedule();
    }

    public void stop() {
        cancelTimer();
    }

    // ticks every 70 ms, adding a random whole step until the target is reached
    private void schedule() {
        cancelTimer();
        // Each setTarget cancels any running timer and restarts from zero, so only one interval is
        // live at a time.
        current = 0.0f;
        timer = Observable.interval(initialDelay, 70L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) this::onTick, (Consumer<Throwable>) this::onError);
    }

    private void onTick(Long aLong) {
        current += (int) (minStep + Math.random()*randomRange);
        if(current >= target) {
            if(listener != null) {
                // The listener gets target rather than current. If current is 98, a step of 5
                // against a target of 100 still ends at 100.
                listener.onFinish(target);
            }
            cancelTimer();
        } else if(listener != null) {
            listener.onStep(current);
        }
    }

    private void onError(Throwable throwable) {
        Timber.e(throwable, "ScoreResult AutoIncrHelper error");
        if(listener != null) {
            listener.onFinish(target);
        }
    }

    private void cancelTimer() {
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
    }

    public interface FloatAutoIncrListener {
        void onStep(float current);
        void onFinish(float target);
    }

}
