/*
 * Hosts a shared VideoLayout at full size inside a FrameLayout on the secondary display;
 * PresentationManager builds it for the thunder player family. Its window is transparent, typed as
 * a system alert and not cancelable. contentLayout exists only after onCreate, which Dialog runs
 * on the first show, so addVideoLayout depends on an earlier show. Show attempts catch and log any
 * exception, and onDisplayRemoved detaches the layout before informing the listener.
 */
package com.belbevio.muse.desktop.ui.video.presentation;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.ui.video.VideoLayout;
import com.belbevio.muse.desktop.R;
import util.log.Logger2;

public class ThunderPresentation extends Presentation implements PresentationController {

    private FrameLayout contentLayout;
    private VideoLayout videoLayout;
    private final PresentationListener listener;

    public ThunderPresentation(Context outerContext, Display display, PresentationListener listener) {
        super(outerContext, display);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        setContentView(R.layout.ott_thunder_tv_presentation);
        // Back presses cannot cancel it.
        setCancelable(false);
        contentLayout = findViewById(R.id.content_layout);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger2.info("onStop");
    }

    @Override
    public void onDisplayRemoved() {
        Logger2.info("onDisplayRemoved");
        if (videoLayout != null) {
            // Detaching frees the layout to be added to another parent; addVideoLayout attaches
            // only a layout that has no parent.
            contentLayout.removeView(videoLayout.getLayout());
        }

        if (listener != null) {
            listener.onDisplayRemoved();
        }
    }

    @Override
    public void addVideoLayout(VideoLayout layout) {
        videoLayout = layout;
        // A layout that already has a parent is only remembered: it is not re-added and onAttached
        // is not called again.
        if (layout.getLayout().getParent() == null) {
            contentLayout.addView(layout.getLayout(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.onAttached();
        }
    }

    @Override
    public void dismissPresentation() {
        dismiss();
    }

    @Override
    public void showPresentation() {
        Logger2.debug("showPresentation");
        showSafely();
    }

    @Override
    public void hidePresentation() {
        Logger2.debug("hidePresentation");
        hide();
    }

    @Override
    public void onMainFragmentEntered() {

        Logger2.debug("onMainFragmentEntered");

        // Shows only when showPresentationInMainActivity is off, whereas showPresentation shows
        // regardless.
        if (!AppConfig.config.player.showPresentationInMainActivity) {
            showSafely();
        }
    }

    private void showSafely() {
        // Any exception from show is logged and swallowed, so callers carry on whether or not the
        // presentation appeared.
        try {
            show();
        } catch (Exception e) {
            Logger2.error(e, "showThis");
        }
    }

    @Override
    public void onMessage(String msg) {

    }
}
