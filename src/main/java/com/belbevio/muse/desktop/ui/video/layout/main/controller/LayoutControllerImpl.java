/*
 * Keeps one MainLayoutView and switches its view between the LayoutParams it had in window mode
 * and match-parent params inside the container. The window params are saved at attach and again on
 * entering fullscreen, then restored on exit. An AutoFullscreenTimer calls onTimeout, which enters
 * fullscreen only while started and in window mode. handleControl and exitFullscreen both reset
 * the timer's last-activity time, so the idle count begins again from them.
 */
package com.belbevio.muse.desktop.ui.video.layout.main.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbevio.muse.desktop.ui.video.ControlSource;
import com.belbevio.muse.desktop.ui.video.layout.main.fullscreen.AutoFullscreenTimer;

/**
 * The layout sits in the page's video container. In window mode it keeps the size and place it
 * was given there; fullscreen, it fills the container and is drawn above the page. The automatic
 * fullscreen runs only between start and stop.
 */
public class LayoutControllerImpl implements LayoutController, AutoFullscreenTimer.TimeoutListener {

    private final FrameLayout container;
    private final AutoFullscreenTimer timer;
    private MainLayoutView view;
    /**
     * Null only before attach or enterFullscreen has run; if it is still null, exitFullscreen
     * leaves the fullscreen params in place.
     */
    private ViewGroup.LayoutParams windowParams;
    private boolean fullscreen = false;
    private boolean started = false;
    private int fullscreenDelay;

    public LayoutControllerImpl(FrameLayout container, MainLayoutView view, int fullscreenDelay) {
        this.container = container;
        this.view = view;
        this.fullscreenDelay = fullscreenDelay;
        this.timer = new AutoFullscreenTimer(this);
    }

    @Override
    public void attach(MainLayoutView view) {
        this.view = view;
        View layout = view.getLayout();
        // A layout that already has a parent, such as an inflated one, stays where it is, and with
        // a null container nothing is added.
        if (layout.getParent() == null && container != null) {
            container.addView(layout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Read back after addView, so it holds the params given by the container.
        windowParams = layout.getLayoutParams();
        view.showPrimaryLayout();
    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public void enterFullscreen() {
        if (fullscreen || view == null) {
            return;
        }
        fullscreen = true;
        View layout = view.getLayout();
        // Captured again here, so size changes made in window mode after attach are the ones
        // restored.
        windowParams = layout.getLayoutParams();
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Raises the layout above its siblings in the container.
        layout.bringToFront();
        view.onEnterFullscreen();
    }

    @Override
    public void exitFullscreen() {
        if (!fullscreen || view == null) {
            return;
        }
        fullscreen = false;
        if (windowParams != null) {
            view.getLayout().setLayoutParams(windowParams);
        }
        view.onExitFullscreen();
        // Leaving fullscreen counts as activity, so the timer does not send the layout straight
        // back.
        timer.setLastActivityTime(System.currentTimeMillis());
    }

    @Override
    public void refreshState() {
        if (view == null) {
            return;
        }
        if (fullscreen) {
            view.onEnterFullscreen();
        } else {
            view.onExitFullscreen();
        }
    }

    @Override
    public void start() {
        started = true;
        timer.setTimeoutAndRestart(fullscreenDelay);
    }

    @Override
    public void stop() {
        started = false;
        // A timeout of -1 disables the timer.
        timer.setTimeoutSeconds(-1);
    }

    @Override
    public void handleControl(ControlSource source) {
        timer.setLastActivityTime(System.currentTimeMillis());
    }

    @Override
    public void setFullscreenDelay(int seconds) {
        fullscreenDelay = seconds;
        // While stopped, the delay is only stored, and start applies it later.
        if (started) {
            timer.setTimeoutAndRestart(seconds);
        }
    }

    @Override
    public void onTimeout() {
        // The started check drops a timeout that arrives after stop.
        if (started && !fullscreen) {
            enterFullscreen();
        }
    }
}
