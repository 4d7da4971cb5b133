package com.belbevio.muse.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Click and focus helpers for views: throttled clicks (a click within the interval of the last
 * accepted one is dropped), press animations that call back when they end, and the focus scale.
 */
public class ViewClickUtils {

    /** Clicks closer together than this are taken as one, where the caller gives no interval. */
    private static final long DEFAULT_INTERVAL = 500L;
    private static final float FOCUS_SCALE = 1.1f;
    private static final float PRESS_SCALE = 0.9f;
    private static final long FOCUS_DURATION = 150L;

    /** Callbacks of the click and show animations; each caller overrides the ones it needs. */
    public interface ClickAnimListener {
        default void onStart() {
            onAnimationStart();
        }

        default void onClick() {
        }

        default void onEnd() {
            onAnimationEnd();
        }

        /** Other names of onStart and onEnd, which they hand on to. */
        default void onAnimationStart() {
        }

        default void onAnimationEnd() {
        }

        default void onAnimEnd() {
        }
    }

    public static void setOnClick(View view, Runnable action) {
        bindClick(view, 0L, DEFAULT_INTERVAL, action);
    }

    public static void setClickListener(View view, Runnable action) {
        setOnClick(view, action);
    }

    public static void setClickAction(View view, Runnable action) {
        setOnClick(view, action);
    }

    public static void bindClick(View view, Runnable action) {
        setOnClick(view, action);
    }

    /** The action runs delay ms after an accepted click; clicks within interval ms are dropped. */
    public static void bindClick(View view, long delay, long interval, Runnable action) {
        view.setOnClickListener(throttled(interval, v -> {
            if (delay > 0) {
                v.postDelayed(action, delay);
            } else {
                action.run();
            }
        }));
    }

    public static void throttleClick(View view, long delay, long interval, Runnable action) {
        bindClick(view, delay, interval, action);
    }

    /** Like bindClick, with a press animation of duration ms; the action runs when it ends. */
    public static void bindScaleClick(View view, long duration, long interval, Runnable action) {
        view.setOnClickListener(throttled(interval, v -> press(v, duration, action)));
    }

    /** A press animation; onClick and then onAnimEnd are called when it ends. */
    public static void clickWithAnim(View view, long duration, ClickAnimListener listener) {
        press(view, duration, () -> {
            if (listener != null) {
                listener.onClick();
                listener.onAnimEnd();
            }
        });
    }

    /** The click animation of a list item (150 ms); the action runs when it ends. */
    public static void performClickAnimation(View view, Runnable action) {
        press(view, 150L, action);
    }

    /** A press animation; onStart is called as it starts, onEnd when it ends. */
    public static void animateClick(View view, long duration, ClickAnimListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        press(view, duration, () -> {
            if (listener != null) {
                listener.onEnd();
            }
        });
    }

    /** Scales the view in from nothing; onStart is called as it starts, onEnd when it ends. */
    public static void animateShow(View view, long duration, ClickAnimListener listener) {
        view.setScaleX(0f);
        view.setScaleY(0f);
        run(view.animate().scaleX(1f).scaleY(1f).setDuration(duration), listener);
    }

    /** Fades the view in from transparent. */
    public static void fadeIn(View view, long duration, ClickAnimListener listener) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        run(view.animate().alpha(1f).setDuration(duration), listener);
    }

    public static void scaleUp(View view) {
        scaleTo(view, FOCUS_SCALE);
    }

    public static void scaleDown(View view) {
        scaleTo(view, 1f);
    }

    public static void showFocus(View view) {
        scaleTo(view, FOCUS_SCALE);
    }

    public static void hideFocus(View view) {
        scaleTo(view, 1f);
    }

    public static void focusIn(View view) {
        scaleTo(view, FOCUS_SCALE);
    }

    public static void focusOut(View view) {
        scaleTo(view, 1f);
    }

    public static void zoomIn(View view) {
        scaleTo(view, FOCUS_SCALE);
    }

    public static void zoomOut(View view) {
        scaleTo(view, 1f);
    }

    /** Passes a click on to accepted unless it comes within interval ms of the last one passed on. */
    private static View.OnClickListener throttled(long interval, View.OnClickListener accepted) {
        final long[] last = {0L};
        return v -> {
            long now = SystemClock.elapsedRealtime();
            if (last[0] != 0L && now - last[0] < interval) {
                return;
            }
            last[0] = now;
            accepted.onClick(v);
        };
    }

    private static void scaleTo(View view, float scale) {
        if (scale > 1f) {
            view.bringToFront();
        }
        view.animate().cancel();
        view.animate().scaleX(scale).scaleY(scale).setDuration(FOCUS_DURATION).start();
    }

    /** Shrinks the view and brings it back in duration ms, then runs the action. */
    private static void press(View view, long duration, Runnable end) {
        final float scaleX = view.getScaleX();
        final float scaleY = view.getScaleY();
        view.animate().cancel();
        view.animate().scaleX(scaleX * PRESS_SCALE).scaleY(scaleY * PRESS_SCALE).setDuration(duration / 2)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(duration - duration / 2)
                                .withEndAction(end).start();
                    }
                }).start();
    }

    private static void run(ViewPropertyAnimator animator, ClickAnimListener listener) {
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator.setListener(null);
                if (listener != null) {
                    listener.onEnd();
                }
            }
        }).start();
    }
}
