package com.belbevio.muse.desktop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.belbevio.muse.desktop.feature.appstore.AppStoreManager;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.feature.dspevent.DspEventBroadcaster;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.process.ProcessHelper;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.template.SkinPackageManager;
import com.belbevio.muse.desktop.ui.base.BaseActivity;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.ui.ott.launch.OttLaunchFragment;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.desktop.ui.video.presentation.PresentationManager;

import javax.inject.Inject;

import dagger.Lazy;
import timber.log.Timber;

/**
 * The launcher and the one activity of the main screen. It shows the launch screen first, which
 * goes on to the main screen itself; the pages open through the navigator, whose dialogs this
 * activity hosts. Remote-control keys go to the back-key handler before the pages.
 */
public class MainActivity extends BaseActivity {

    @Inject
    PageNavigator pageNavigator;
    @Inject
    Lazy<BackKeyHandler> backKeyHandler;
    @Inject
    Lazy<VideoController> videoController;
    @Inject
    Lazy<PresentationManager> presentationManager;
    @Inject
    Lazy<OttLicenseManager> licenseManager;
    @Inject
    Lazy<SkinPackageManager> skinPackageManager;
    @Inject
    Lazy<MuseVolumeController> volumeController;
    @Inject
    Lazy<AppStoreManager> appStoreManager;
    @Inject
    Lazy<PlaybackController> playbackController;

    private View container;
    /** Set when the user leaves with HOME for the box's desktop, cleared when the app comes back. */
    private boolean leftToDesktop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // App injects this activity while super.onCreate runs.
        super.onCreate(savedInstanceState);
        Timber.d("启动中: MainActivity onCreate, timeCount: %d", System.currentTimeMillis() - App.launchStartTime);
        setContentView(R.layout.activity_main);
        container = findViewById(R.id.container);

        pageNavigator.initPageHandler();
        pageNavigator.setHost(this);
        licenseManager.get().setMainActivity(this);
        // The default skins follow this screen's ratio; the launch screen's skin check falls back
        // to them when no user or store skin is set.
        skinPackageManager.get().selectDefaultSkins();

        // After a restore the pages come back with the activity; only a fresh start shows the
        // launch screen.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.container, OttLaunchFragment.newInstance());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        leftToDesktop = false;
        videoController.get().onActivityResumed();
        playbackController.get().onResume(true);
        volumeController.get().onActivityResumed();
        appStoreManager.get().onActivityResume();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        leftToDesktop = true;
    }

    /**
     * Leaving pauses the song as a passive pause, which resume plays on (a user's pause stays);
     * leaving for the desktop also starts the cast on a double-screen box, unless the app is closing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoController.get().onActivityPaused(leftToDesktop, !isFinishing());
        playbackController.get().onPause();
        volumeController.get().onActivityPaused();
    }

    /** The screen-capture permission that PresentationManager asked for comes back here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presentationManager.get().onCaptureResult(requestCode, resultCode, data);
    }

    /**
     * Every key is told to the DSP. While a key sent by a page is on its way, real keys are
     * dropped; BACK out of a list and the media keys are the handler's; the rest go to the pages.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Timber.i("KeyEvent onKeyDown: %s", keyCode);
        DspEventBroadcaster.sendDspEvent(this, keyCode);
        BackKeyHandler handler = backKeyHandler.get();
        if (handler.interceptKeys()) {
            return true;
        }
        if (handler.handleKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public BackKeyHandler getBackKeyHandler() {
        return backKeyHandler.get();
    }

    /** The picture behind the pages while the launch screen and the main screen load. */
    public void setLaunchBackground(int resId) {
        if (container != null) {
            container.setBackgroundResource(resId);
        }
    }

    /** Leaves the app from the main screen's exit button: the process ends, with no restart. */
    public void exit() {
        finish();
        ProcessHelper.exit(getApplication(), false);
    }
}
