/*
 * Declares the calls by which pages, controllers and ListPageHost drive the main screen: binding
 * its layout, floating page, keyboard and overlay views, reporting playback, tone and order
 * events, and opening its dialogs. ListPageHost holds it through a dagger Lazy and sends its
 * keyboard requests and its fly-to-order animation here, so they reach whatever the injector
 * provides on first use. The two default methods satisfy AgreementNavigator by forwarding to this
 * interface's own agreement dialogs, so an implementation only needs to provide those.
 */
package com.belbevio.muse.desktop.ui.base.home;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.view.listener.OnSearchListener;
import com.belbevio.muse.desktop.viewmodel.songlist.SongListPresenter;
import com.belbevio.muse.desktop.db.entity.License;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.base.dialog.CommonDialog;
import com.belbevio.muse.desktop.ui.base.dialog.PasswordDialog;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;
import com.belbevio.score.model.SingerSimilarResult;

import java.util.List;

/**
 * The main screen's view of the activity: the control bar, the floating page, the keyboard and
 * every dialog the pages open through the dialog helper (AgreementNavigator, which this extends).
 * OttMainPresenter is the one implementation.
 */
public interface OttMainView extends AgreementNavigator {

    void attachActivity(AppCompatActivity activity);

    void setControllers(RoomViewModel deviceController, SongListPresenter songListPresenter);

    void showExitDialog(String title, String message, boolean forceExist, boolean needRestart);

    void release();

    void onDestroy();

    void dismissAll();

    void bindLayout(ConstraintLayout layout);

    void showLayout();

    void hideLayout();

    void updateOrderCount(int count);

    void focusLayout();

    void bindFloatingView(View view);

    void showFragment(BaseFragment fragment, int[] margin);

    void hideFloating();

    void focusFloating();

    void setPrimaryView(View view);

    void showPrimaryView();

    void setSecondaryView(View view);

    void showSecondaryView();

    void hideSecondaryViews();

    void setAtmosphereVisible(boolean enabled);

    void bindKeyboard(ConstraintLayout view);

    /**
     * ListPageHost.setOnSearchListener and setOnKeyInputListener both end here with the same
     * listener type, and ListPageHost keeps no listener of its own.
     */
    void setKeyboardListener(OnSearchListener searchListener);

    /**
     * ListPageHost.show, showKeyboard, showSearchBar and showSearchButton all end in this one
     * call, so the main screen cannot tell which of them the page asked for.
     */
    void showKeyboard();

    void hideKeyboard();

    void resetKeyboard();

    void backspaceKeyboard();

    boolean isKeyboardActive();

    void toggleKeyboardLayout();

    void resetKeyboardSearch();

    /**
     * ListPageHost.setKeys and showKeywords pass here the list of letters the page allows next,
     * handing it on unchanged, null included.
     */
    void setKeyboardHistory(List<String> history);

    void showSongAction(int position, int index, Song song, View view, BaseFragment curFragment, OpData data);

    void showVolume(boolean mode);

    void setMute(boolean mute);

    void setVolumeEnabled(boolean enabled);

    void showStorageSelect(boolean resumeScan);

    void updateStorageDevices(List<StorageDevice> devices);

    void showDbSyncHint();

    void showUpgradeDb(int resId);

    void showUpgradeDbPrompt(int current, int latest);

    void setOverlayContainer(FrameLayout layout);

    void showAiLightDialog();

    void showDeleteConfirm(int position, Song song);

    void onLicenseUpdate(License license);

    /**
     * ListPageHost.playClickAnimation, playOrderAnimation and animateClick all call this with the
     * clicked row and with the order wrapped as the listener (action::run), so the order itself
     * runs only when this animation calls its end listener.
     */
    void delayedOrder(View view, OnAnimateEndListener listener);

    void onMediaToneChanged(Media media, boolean hasNewTone, boolean toneChanged);

    void onMediaAdded(Media media);

    void onMediaRemoved(Media media);

    void onPlayStart();

    void onMediaStop(Media media);

    void onPlayPauseChange(boolean isPause);

    void onStateChanged(boolean isOrdered);

    void showSoundLevel(int level, boolean isUp);

    void addOrder(String songId);

    void onOrderAdded(SingerSimilarResult result);

    void removeOrder(String id);

    void startTimer(int delay);

    void showOrderTitle(String title);

    void addOrders(List<Song> mediaList, int current, int total, boolean hasMore);

    void showOrderText(String text);

    void startOrderTimer(int delay);

    void showInputDialog();

    void showDeviceDisabledDialog();

    void showNetworkDialog();

    void hideNetworkDialog();

    void setVolumeLevel(int val);

    void setVolumeMute(int val);

    void refreshVolume();

    void showAgreementDialog(boolean forceAgree);

    void showVipAgreement();

    /**
     * inSetting is a boxed Boolean, so callers may pass null as well as true or false.
     */
    void requirePassword(Boolean inSetting, PasswordDialog.OnSuccessListener close);

    void showPresetSelector();

    void setAiLightEnabled(boolean enable);

    void setAutoLightEnabled(boolean enable);

    void checkLeaveMode(CommonDialog.DialogDismissListener listener);

    void showAtmosphereDialog();

    void setConfigTitle(String configTitle);

    void showSettingDialog(String currentRole);

    void showDeviceDialog(String mac, String model, String ip);

    void showReminderDialog();

    void showBroadcast();

    void setBroadcastPaused(boolean isPause);

    void setEqualizer(String eqType);

    void showRotationDialog();

    void showMessage(String message);

    void showFormattedMessage(int resId, Object... args);

    void showConfirmDialog(int resId, CommonDialog.DialogDismissListener listener);

    void showAuthDialog(String errorMessage);

    /** The settings' "fullscreen" entry: how the video fills the screen in full screen (PlaybackController's full-screen scale). */
    void openFullscreenPage();

    /** The settings' "video scale" entry: the video picture's ratio outside full screen. */
    void openVideoScalePage();

    void onResume();

    void onSingReady();

    void onSingDone();

    /** The recharge page's agreement is the VIP agreement. */
    @Override
    default void openAgreement() {
        // Takes no forced-agree flag, so the VIP agreement opens the same way wherever the
        // recharge page asks for it.
        showVipAgreement();
    }

    @Override
    default void openUserAgreement(boolean forceAgree) {
        // forceAgree passes through unchanged, and this default adds nothing between
        // AgreementNavigator and showAgreementDialog.
        showAgreementDialog(forceAgree);
    }
}
