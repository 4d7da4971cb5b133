/*
 * Counts an int up from zero to a target in random steps on an RxJava interval. Each value below
 * the target goes to the listener through onStep, then the exact target goes through onFinish, on
 * the Android main thread. setTarget cancels any running count and restarts; stop() cancels it
 * without a final callback.
 */
package com.belbevio.score.midi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import java.util.concurrent.TimeUnit;

public class IntAutoIncrHelper {
    private int initialDelay = 0;
    private int minStep;
    private int randomRange;
    private IntAutoIncrListener listener;

    private Disposable timer;
    private int current;
    private int target;

    public IntAutoIncrHelper(int minStep, int maxStep, int initialDelay, IntAutoIncrListener listener) {
        this.minStep = minStep;
        // maxStep is the spread added to minStep, so a step is (int)(minStep + random*maxStep).
        // With minStep 2 and maxStep 3, a step is 2, 3 or 4.
        this.randomRange = maxStep;
        this.listener = listener;
        this.initialDelay = initialDelay;
    }

    public void setTarget(int target) {
        this.target = target;
        schedule();
    }

    public void stop() {
        cancelTimer();
    }

    // ticks every 70 ms, adding a random step until the target is reached
    private void schedule() {
        cancelTimer();
        current = 0;
        // The first tick comes after initialDelay ms and later ones every 70 ms. observeOn
        // delivers onTick and onError on the main thread.
        timer = Observable.interval(initialDelay, 70L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) this::onTick, (Consumer<Throwable>) this::onError);
    }

    private void onTick(Long aLong) {
        current += (int) (minStep + Math.random()*randomRange);
        if(current >= target) {
            if(listener != null) {
                listener.onFinish(target);
            }
            cancelTimer();
        } else if(listener != null) {
            listener.onStep(current);
        }
    }

    private void onError(Throwable throwable) {
        // An error still calls onFinish with the target, so the listener always gets a final
        // value.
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

    public interface IntAutoIncrListener {
        void onStep(int current);
        void onFinish(int target);
    }

}
