package com.belbevio.muse.desktop.common.view.animation;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * A view animation built on one AnimatorSet: a subclass fills the set in playShake(target), and
 * start(target) plays it.
 */
public abstract class AnimatorBase {

    private static final long DEFAULT_DURATION = 1000L;

    private AnimatorSet animatorSet = new AnimatorSet();
    private long duration = DEFAULT_DURATION;

    /** Adds this animation's animators for the target to getAnimatorSet(). */
    public abstract void playShake(View target);

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public AnimatorBase setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    /** Builds the animators afresh for the target and plays them; a running play is cancelled. */
    public void start(View target) {
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        playShake(target);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public void cancel() {
        animatorSet.cancel();
    }

    public boolean isRunning() {
        return animatorSet.isRunning();
    }
}
