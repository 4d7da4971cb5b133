/*
 * Plays the same role as ThunderPresentation for the other player families: it hosts a shared
 * VideoLayout at full size inside a FrameLayout on the secondary display, in a translucent,
 * non-cancelable system-alert window. It differs in two ways. A suppressStart flag, which
 * PresentationManager sets from its TV-mode check, skips the superclass onStart. And onStop
 * detaches the video layout. rootLayout exists only after onCreate, which Dialog runs on the first
 * show, so addVideoLayout depends on an earlier show.
 */
package com.belbevio.muse.desktop.ui.video.presentation;

import android.app.Presentation;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.ui.video.VideoLayout;
import com.belbevio.muse.desktop.R;
import util.log.Logger2;

public class TvPresentation extends Presentation implements PresentationController {

    private FrameLayout rootLayout;
    /**
     * Fixed at construction; true makes onStart skip the superclass onStart.
     */
    private final boolean suppressStart;
    private VideoLayout videoLayout;
    private final PresentationListener listener;

    public TvPresentation(Context outerContext, Display display,boolean suppressStart, PresentationListener listener) {
        super(outerContext, display);
        this.suppressStart = suppressStart;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            // A translucent pixel format lets the window hold transparent pixels.
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }

        setContentView(R.layout.ott_tv_presentation);

        setCancelable(false);

        rootLayout = findViewById(R.id.root_view);
    }

    @Override
    protected void onStart() {
        if(!suppressStart){
            super.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger2.info("onStop");
        // Dialog.dismiss leads here, so dismissPresentation also frees the layout; a later
        // addVideoLayout re-adds it because its parent is then null.
        if (videoLayout != null) {
            rootLayout.removeView(videoLayout.getLayout());
        }
    }

    @Override
    public void onDisplayRemoved() {
        Logger2.info("onDisplayRemoved");

        if (videoLayout != null) {
            rootLayout.removeView(videoLayout.getLayout());
        }

        if (listener != null) {
            listener.onDisplayRemoved();
        }
    }

    @Override
    public void addVideoLayout(VideoLayout layout) {
        videoLayout = layout;
        // 尚未添加时手动添加视图
        if (layout.getLayout().getParent() == null) {
            // Only a layout with no parent is added and gets onAttached; one that is already
            // attached is just remembered.
            rootLayout.addView(layout.getLayout(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.onAttached();
        }
    }

    @Override
    public void dismissPresentation() {
        Logger2.debug("dismissPresentation");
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
        // Shows only when showPresentationInMainActivity is off; showPresentation shows
        // regardless.
        if (!AppConfig.config.player.showPresentationInMainActivity) {
            showSafely();
        }
    }

    private void showSafely() {
        // Exceptions from show are logged and swallowed.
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
