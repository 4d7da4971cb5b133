/*
 * Watches the system's displays through DisplayManager callbacks. When a second display exists at
 * index 1 and passes isUsableDisplay, it builds a presentation there, a ThunderPresentation or a
 * TvPresentation as PlayerSelector decides, and shows it. start must come first, because it stores
 * the callback and the display manager that refreshDisplays and the retry rely on. An added
 * display schedules a retry 500 ms later that dismisses the current presentation and builds a
 * fresh one; a removed display cancels that retry. requestCapture, onCaptureResult,
 * startVirtualDisplay and resize, called in that order, form a separate screen-capture path that
 * renders into a SurfaceView through a VirtualDisplay.
 */
package com.belbevio.muse.desktop.ui.video.presentation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceView;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.system.SystemCommands;
import com.belbevio.muse.desktop.ui.video.VideoLayout;
import javax.inject.Inject;
import javax.inject.Singleton;

import util.log.Logger2;

@Singleton
public class PresentationManager implements DisplayManager.DisplayListener {

    /**
     * Empty until start, so every length check below is false before then; index 1 is always taken
     * as the secondary display.
     */
    private Display[] displays = new Display[0];
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private DisplayMetrics metrics;
    /**
     * Injected into the field after the constructor runs, which is why the constructor uses its
     * own application parameter.
     */
    @Inject
    PlayerSelector policy;
    @Inject
    Application application;
    private PresentationCallback callback;
    private DisplayManager displayManager;
    private final Handler handler;
    private final Runnable retryTask;
    private PresentationController presentation;

    @Inject
    public PresentationManager(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Set only on Lollipop and later; otherwise it stays null.
            projectionManager = (MediaProjectionManager) application.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        // new Handler() binds to the constructing thread's Looper, so retryTask runs on that
        // thread.
        this.handler = new Handler();
        // A single stored Runnable, so removeCallbacks can find and cancel the pending retry.
        this.retryTask = () -> retryAttach();
    }

    private void retryAttach() {
        // The old presentation is dismissed even when no usable second display remains, in which
        // case none is left.
        releasePresentation();

        if (displays.length > 1 && isUsableDisplay(displays[1])) {
            createPresentation();
            onMainFragmentEntered();
            // callback is set in start before the display listener is registered, so it is present
            // whenever a retry runs.
            callback.onPresentationShown();
        }
    }

    public void start(PresentationCallback callback) {
        this.callback = callback;

        displayManager = (DisplayManager) application.getSystemService(Context.DISPLAY_SERVICE);
        // A null handler delivers the display callbacks on the calling thread's Looper.
        displayManager.registerDisplayListener(this, null);

        refreshDisplays();

        // 尝试连接副屏
        if (displays.length > 1 && isUsableDisplay(displays[1])) {

            createPresentation();

            // The presentation is created either way, but at start it is shown only when
            // presentations are allowed or configured for the main activity; a later retry always
            // shows it.
            if (AppConfig.isPresentationAllowed()
                    || AppConfig.config.player.showPresentationInMainActivity
            ) {
                onMainFragmentEntered();
            }
        }
    }

    public void requestCapture(Activity activity) {
        metrics = new DisplayMetrics();
        // The default display's metrics are stored for their densityDpi, which startVirtualDisplay
        // and resize use.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        // The user's answer returns to the activity's onActivityResult with request code 1002;
        // onCaptureResult takes that result.
        activity.startActivityForResult(captureIntent, 1002);
    }

    public void onCaptureResult(int requestCode, int resultCode, Intent data) {
        mediaProjection = projectionManager.getMediaProjection(resultCode, data);
    }


    public void startVirtualDisplay(SurfaceView view) {
        // The view must already be laid out, since its current width and height size the display,
        // and onCaptureResult must have set mediaProjection. The name VirtualDisplay is what
        // onDisplayAdded matches to skip this display.
        virtualDisplay = mediaProjection.createVirtualDisplay("VirtualDisplay",
                view.getWidth(), view.getHeight(), metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                view.getHolder().getSurface(),
                null,
                null);
    }

    public void resize(int width, int height) {
        virtualDisplay.resize(width, height, metrics.densityDpi);
    }

    @Override
    public void onDisplayAdded(int displayId) {
        Logger2.debug("onDisplayAdded: %d", displayId);
        // Refreshed first so that the new display is in the array searched below.
        refreshDisplays();

        // 忽略本类创建的虚拟屏
        for (Display display : displays) {
            // The first entry with a matching id decides: the capture display returns without a
            // retry, and any other display breaks out and schedules one.
            if (display.getDisplayId() == displayId) {
                if ("VirtualDisplay".equals(display.getName())) {
                    return;
                }
                break;
            }
        }

        // 追加一个延时重试
        handler.removeCallbacks(retryTask);
        // Removing before posting collapses a burst of additions into one retry, 500 ms after the
        // last.
        handler.postDelayed(retryTask, 500);
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        Logger2.debug("onDisplayRemoved: %d", displayId);
        // Refreshes the array, then cancels any pending retry so a display that just left is not
        // attached; the current presentation is left as it is.
        refreshDisplays();
        // 取消延时任务
        handler.removeCallbacks(retryTask);
    }

    @Override
    public void onDisplayChanged(int displayId) {
        Logger2.debug("onDisplayChanged: %d", displayId);
        refreshDisplays();
    }

    private void refreshDisplays() {
        Display[] displays = displayManager.getDisplays();

        this.displays = displays;
        for (int i = 0, listLength = displays.length; i < listLength; i++) {
            Display display = displays[i];
            Logger2.debug("display %s", display.toString());
        }
    }

    private void releasePresentation() {
        if (presentation != null) {
            presentation.dismissPresentation();
            presentation = null;
        }
    }

    private void createPresentation() {
        // Either presentation reports back through callback.onPresentationRequired; TvPresentation
        // also receives isTvMode as its suppressStart flag.
        if (policy.isThunderFamily()) {
            presentation = new ThunderPresentation(application, displays[1],
                    () -> onPresentationRequest());
        } else {
            presentation = new TvPresentation(application, displays[1], isTvMode(),
                    () -> onPresentationRefresh());
        }

        if (policy.needsHdmiAlwaysOn()) {
            SystemCommands.setHdmiAlwaysOn(application, true);
        }
    }

    private void onPresentationRequest() {
        callback.onPresentationRequired();
    }

    private void onPresentationRefresh() {
        callback.onPresentationRequired();
    }

    public boolean hasSecondaryDisplay() {
        // Counts any second display, without the isUsableDisplay check that start applies.
        return displays.length > 1;
    }

    public void setVideoLayout(VideoLayout layout) {
        if (presentation != null) {
            presentation.addVideoLayout(layout);
        }
    }

    public void sendMessage(String message) {
        if (presentation != null) {
            presentation.onMessage(message);
        }
    }

    /**
     * The calls are crossed: showPresentation goes to the presentation's onMainFragmentEntered,
     * which shows only when showPresentationInMainActivity is off, while onMainFragmentEntered
     * below shows it unconditionally.
     */
    public void showPresentation() {
        if (presentation != null) {
            presentation.onMainFragmentEntered();
        }
    }

    public void hidePresentation() {
        if (presentation != null) {
            presentation.hidePresentation();
        }
    }

    public void onMainFragmentEntered() {
        if (presentation != null) {
            presentation.showPresentation();
        }
    }

    private boolean isUsableDisplay(Display display) {
        if (policy.ignoresPalDisplay()) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            // With this policy on, only an exact 720x576 display is rejected; 1920x1080 or 720x480
            // pass.
            return metrics.widthPixels != 720 || metrics.heightPixels != 576;
        }
        return true;
    }

    private boolean isTvMode() {
        // The same policy flag that filters out 720x576 displays.
        return policy.ignoresPalDisplay();
    }

    /** The activity went to the background: the second screen's presentation hides with it. */
    public void onActivityPaused() {
        hidePresentation();
    }

    /** The activity is back: the presentation shows again where the configuration lets it. */
    public void onActivityResumed() {
        showPresentation();
    }

}
