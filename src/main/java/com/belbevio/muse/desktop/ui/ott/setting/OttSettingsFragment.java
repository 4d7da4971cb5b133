/*
 * Shows one page of settings rows in a RecyclerView and reacts to taps on those rows. newInstance
 * stores the page and its SettingsItem array as arguments. initData reads the page back and starts
 * background loads. initViews turns the array into the settingItems list through
 * SettingsPanelController and keeps references to the rows it later changes. initUi binds a
 * SettingActionListener whose callbacks open dialogs that write through SettingViewModel, with
 * RxJava work on io threads and view changes back on the main thread. settingItems is the one list
 * given to SettingsAdapter, so rows are shown, hidden or removed by editing it and calling
 * setItems or updateItem.
 */
package com.belbevio.muse.desktop.ui.ott.setting;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.belbevio.ailight.AiLight;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.NetworkUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.common.utils.device.StorageDevice;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.AudioEQSetting;
import com.belbevio.muse.desktop.common.bean.LanguageItem;
import com.belbevio.muse.desktop.common.bean.PlayCtrl;
import com.belbevio.muse.desktop.common.bean.TableBroadcastConfig;
import com.belbevio.muse.desktop.common.bean.VideoBroadcast;
import com.belbevio.muse.desktop.common.event.EventBannerUpdate;
import com.belbevio.muse.desktop.common.event.EventDbSyncSuccess;
import com.belbevio.muse.desktop.common.event.EventLightCtrlSettingUpdate;
import com.belbevio.muse.desktop.common.event.EventUDiskDisableSuccess;
import com.belbevio.muse.desktop.common.display.ScreenRotation;
import com.belbevio.muse.desktop.common.view.RouterView;
import com.belbevio.muse.desktop.common.zip.LightTypeIcons;
import com.belbevio.muse.desktop.feature.be.player.PlayerType;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.language.LanguageFeature;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.mam.MamManager;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.restart.RestartReceiver;
import com.belbevio.muse.desktop.feature.store.eq.AudioEqManager;
import com.belbevio.muse.desktop.feature.system.ThunderDisplayHelper;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.template.SkinPackageManager;
import com.belbevio.muse.desktop.network.error.ErrorMessageResolver;
import com.belbevio.muse.desktop.network.http.response.BaseResponse;
import com.belbevio.muse.desktop.network.http.response.ConfigSongRemoveResponse;
import com.belbevio.muse.desktop.network.http.response.DbSyncInfoResponse;
import com.belbevio.muse.desktop.network.http.response.DiskPathResponse;
import com.belbevio.muse.desktop.network.http.response.GetDbVersionResponse;
import com.belbevio.muse.desktop.network.http.response.UDiskDisableConfigGetResponse;
import com.belbevio.muse.desktop.ui.base.dialog.CommonDialog;
import com.belbevio.muse.desktop.ui.base.dialog.InputDialog;
import com.belbevio.muse.desktop.ui.base.dialog.QrCodeDialog;
import com.belbevio.muse.desktop.ui.base.main.setting.SettingFragment;
import com.belbevio.muse.desktop.ui.ott.dialog.AiLightDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.AutoRemoveSpaceDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.DisplayRotationDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.LightTypeDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.QuickRotationDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.ScoreModeDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.banner.BannerListDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.broadcast.VideoBroadcastAddDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.broadcast.VideoBroadcastListDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.equalizer.EqDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.language.LanguageDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.playertype.PlayerTypeDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.tableno.TableBroadcastDialog;
import com.belbevio.muse.desktop.ui.ott.setting.settings.SettingsPage;
import com.belbevio.muse.desktop.ui.ott.setting.settings.actions.SettingActionListener;
import com.belbevio.muse.desktop.ui.ott.setting.settings.actions.SettingsPanelController;
import com.belbevio.muse.desktop.ui.ott.setting.settings.adapter.SettingItem;
import com.belbevio.muse.desktop.ui.ott.setting.settings.adapter.SettingsAdapter;
import com.belbevio.muse.desktop.ui.ott.setting.settings.tree.SettingsItem;
import com.belbevio.muse.desktop.viewmodel.SettingViewModel;
import com.belbevio.score.ScoreConfig;
import com.belbevio.muse.desktop.R;

import dagger.Lazy;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on host, context, mainController, findViewById, getViewModel, addDisposable and
 * runOnUiThread inherited from SettingFragment.
 */
public class OttSettingsFragment extends SettingFragment {
    /**
     * Read from the "setting_key" argument in initData and left null when that argument is absent.
     */
    public SettingsPage settingPage;

    private RecyclerView settingList;
    private SettingsAdapter settingsAdapter;

    private SettingViewModel settingViewModel;
    private AiLightDialog aiLightDialog;
    private Handler handler;

    /**
     * The U-disk confirmation dialog; it is built once and reused, with its message set again on
     * every show.
     */
    private CommonDialog confirmDialog;
    private ThunderDisplayHelper rotationHelper;
    private QuickRotationDialog quickRotationDialog;
    /**
     * The rows this fragment shows. Every refresh hands this same list to the adapter, so a row
     * changes visibility only when this list or the row is edited and setItems or updateItem runs.
     */
    private final List<SettingItem> settingItems = new ArrayList<>();
    /**
     * These row references are captured by key in initSettingList. Each stays null when the page's
     * item array lacks that key, and the loaders that use them return early on null.
     */
    private SettingItem databaseVersionItem;
    private SettingItem diskSpaceItem;
    private SettingItem udiskConfigItem;
    private SettingItem udiskAddSongItem;
    private SettingItem songRemoveItem;
    private SettingItem clearDownloadItem;
    private SettingItem displayRotationItem;
    private SettingItem quickRotationItem;

    @Inject
    PlayerSelector channelFeature;
    @Inject
    LanguageFeature languageFeature;
    @Inject
    SystemFeature systemFeature;
    @Inject
    SkinPackageManager templateFeature;
    @Inject
    AudioEqManager audioEqFeature;
    @Inject
    MamManager dataCleaner;
    @Inject
    OttLicenseManager deviceFeature;

    /**
     * Fills the rows with populateItems, looks them up with findItem and routes row clicks to the
     * listener given in initUi.
     */
    @Inject
    SettingsPanelController settingsBinder;
    /**
     * Resolved only on the first get(), when a server error code needs a readable message.
     */
    @Inject
    Lazy<ErrorMessageResolver> networkProvider;

    private PlayerTypeDialog channelDialog;
    private QrCodeDialog infoDialog;

    private InputDialog imaxIpDialog;
    private InputDialog labelInputDialog;
    /**
     * Periodic log refresh while the AiLight dialog is open; it is replaced on each show and
     * disposed on dismiss.
     */
    private Disposable aiLightTimer;

    /**
     * Holds the last disable flag the server reported; the U-disk toggle shows its inverse. Only
     * loadUDiskConfig rewrites it, so a confirmed change shows up only after that reload runs.
     */
    private boolean udiskDisabled = false;
    private BannerListDialog bannerDialog;
    private VideoBroadcastListDialog videoBroadcastDialog;
    private VideoBroadcastAddDialog videoBroadcastAddDialog;
    private EqDialog audioEqDialog;

    public OttSettingsFragment() {

    }

    /**
     * Stores the page under "setting_key" and the items under "settings", the keys that initData
     * and initSettingList read back. The title is set directly on the new instance from
     * getPageTitleRes.
     */
    public static OttSettingsFragment newInstance(SettingsPage page, SettingsItem[] items) {
        OttSettingsFragment frag = new OttSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("setting_key", page);
        bundle.putParcelableArray("settings", items);
        frag.setArguments(bundle);
        frag.setTitleRes(getPageTitleRes(page));
        return frag;
    }

    /**
     * Maps a page to its title string; a page with no case leaves the result at 0.
     */
    protected static int getPageTitleRes(SettingsPage settingPage) {
        int title = 0;

        switch (settingPage) {
            case PAGE_SETTING: {
                title = R.string.page_settings;
                break;
            }
            case PAGE_NETWORK: {
                title = R.string.page_settings_network;
                break;
            }
            case PAGE_DATABASE: {
                title = R.string.page_settings_database;
                break;
            }
            case PAGE_PLAYER: {
                title = R.string.page_settings_player;
                break;
            }
            case PAGE_UI: {
                title = R.string.page_settings_ui;
                break;
            }
            case PAGE_ABOUT: {
                title = R.string.page_settings_about;
                break;
            }
            case PAGE_COMMON: {
                title = R.string.page_settings_common;
                break;
            }
            case PAGE_DISPLAY: {
                title = R.string.page_settings_display;
                break;
            }
            case PAGE_DEVICE: {
                title = R.string.page_settings_device;
                break;
            }
            // The audio page takes its title from the audio config setting string, not from a
            // page_settings_ entry.
            case PAGE_AUDIO: {
                title = R.string.setting_audio_config;
                break;
            }
            case PAGE_ABOUT_THIS: {
                title = R.string.page_settings_about_this;
                break;
            }

            default: {
                break;
            }
        }

        return title;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.ott_settings_fragment;
    }

    /**
     * Always the general settings title, whatever the page; page titles come from setTitleRes in
     * newInstance.
     */
    @Override
    protected int getFragmentTitleRes() {
        return R.string.page_settings;
    }

    protected int getItemLayoutRes() {
        return R.layout.ott_setting_item_layout;
    }

    /**
     * Gap between rows: 6 dp converted to pixels for the current display.
     */
    protected int getItemSpacing() {
        return DensityUtils.dp2px(context, 6.0F);
    }

    @Override
    public void initData() {
        super.initData();

        // Tells the main controller that the settings screen is showing before the rest of the
        // setup runs.
        mainController.get().onSettingsShown();

        // 初始化ViewModel
        settingViewModel = getViewModel(SettingViewModel.class);
        // Bound to the looper of the thread that runs initData; initDisplayRotationItem posts its
        // row update through it.
        handler = new Handler();

        // 获取设置页键
        if (getArguments() != null && getArguments().containsKey("setting_key")) {
            settingPage = (SettingsPage) getArguments().getSerializable("setting_key");
        }

        // Fills the binder's rows from the view model, then three fetches run whose results are
        // only logged.
        settingsBinder.populateItems(settingViewModel);

        loadDbSyncInfo();
        loadSongRemoveConfig();
        loadDiskPaths();
    }

    @Override
    public void initEvents() {
        super.initEvents();
    }

    @Override
    public void initViews() {
        // initSettingList must run first, because it creates settingsAdapter and fills the row
        // references that every later step checks for null.
        super.initViews();

        applyScrollMargins();
        initSettingList();
        loadDbVersionAndCount();
        refreshDiskSpaceInfo();
        loadUDiskConfig();
        initDisplayRotationItem();
        refreshQuickRotationItem();

        observeSettingLiveData();
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * Adds the host's content left and top offsets to the margins set in the layout. Because it
     * adds, the offsets stack if this runs twice on the same view.
     */
    protected void applyScrollMargins() {
        View scrollView = findViewById(R.id.scroll_view);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
        params.leftMargin += host.getContentLeft();
        params.topMargin += host.getContentTop();
        scrollView.setLayoutParams(params);
    }

    /**
     * Builds the list and adapter, then walks the argument items in order, records references for
     * the rows that later updates need and applies fixed visibility rules before adding each row
     * to settingItems.
     */
    private void initSettingList() {
        settingList = (RecyclerView) findViewById(R.id.setting_list);
        settingList.setLayoutManager(createLayoutManager());
        settingList.setHasFixedSize(true);

        settingsAdapter = new SettingsAdapter(getItemLayoutRes(), getItemSpacing());
        settingList.setAdapter(settingsAdapter);

        // Without the "settings" argument the list stays empty and every row reference stays null.
        if (getArguments() != null && getArguments().containsKey("settings")) {
            SettingsItem[] items = (SettingsItem[]) getArguments().getParcelableArray("settings");
            if (items != null) {
                for (SettingsItem item : items) {
                    if (item == null) continue;

                    // Items the binder has no row for are skipped completely: they get no
                    // reference and are not shown.
                    SettingItem setting = settingsBinder.findItem(item);
                    if (setting != null) {
                        switch (item.key) {
                            case DATABASE_SYNC: {
                                databaseVersionItem = setting;
                                break;
                            }
                            case DISK_SPACE_INFO: {
                                diskSpaceItem = setting;
                                break;
                            }
                            case UDISK_CONFIG: {
                                udiskConfigItem = setting;
                                break;
                            }
                            case UDISK_ADD_SONG: {
                                udiskAddSongItem = setting;
                                break;
                            }
                            case SONG_REMOVE_AUTO: {
                                songRemoveItem = setting;
                                break;
                            }
                            case CLEAR_DOWNLOAD_LIST: {
                                clearDownloadItem = setting;
                                break;
                            }
                            case DISPLAY_ROTATION: {
                                displayRotationItem = setting;
                                break;
                            }
                            // Reaches the break in the block below just like the other cases; only
                            // the field it assigns differs.
                            case QUICK_ROTATION:
                                quickRotationItem = setting;
                            {
                                break;
                            }
                            // Both rows are gated only in room mode; outside it they keep the
                            // visibility the binder gave them.
                            case ROOM_STATUS_CTRL:
                            case DEVICE_INFO:{
                                if(AppConfig.isRoomMode()){
                                    setting.setVisible(CommonConfig.showRoomSettings);
                                }
                                break;
                            }
                            case DOUBLE_SCREEN:{
                                setting.setVisible(settingViewModel.isDoubleScreenSupported());
                                break;
                            }
                            case BOOT_LOGO:{
                                setting.setVisible(AppConfig.settings.ui.showBootLogoSetting);
                                break;
                            }
                            default: {
                                break;
                            }
                        }

                        // A row is kept unless its key is conditional and the item is hidden. For
                        // example, a conditional key with a hidden item is dropped, while a key
                        // that is not conditional is kept even when hidden.
                        if (!item.key.isConditional() || !item.isHidden()) {
                            settingItems.add(setting);
                        }
                    }
                }
            }
        }

        settingsAdapter.setItems(settingItems);
    }

    /**
     * Works only with remote-control input. It sends a left key press, then moves focus to the
     * list 100 ms later on the main thread. onError also requests focus, so a failed timer still
     * puts focus on the list.
     */
    private void requestListFocus() {
        if(!CommonConfig.isRemoteControl) return;

        // 延迟100ms
        BackKeyHandler.sendKey(KeyEvent.KEYCODE_DPAD_LEFT);
        Observable.timer(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Long aLong) {
                settingList.requestFocus();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                settingList.requestFocus();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Makes the host's path bar visible, points it at this fragment and forwards its focus gains
     * to host.onRouterFocused.
     */
    public void bindRouterView() {
        RouterView routerView = host.routerView;
        // Until the main screen binds its page path bar there is none to join.
        if (routerView == null) {
            return;
        }
        routerView.setHost(this);
        routerView.setVisibility(View.VISIBLE);
        routerView.setOnFocusChangeListener(this::onRouterFocusChanged);
    }

    private void onRouterFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            host.onRouterFocused();
        }
    }

    /**
     * Zero padding on all four sides, given to host.applyPadding in initUi.
     */
    protected int[] getPadding() {
        return new int[]{0, 0, 0, 0};
    }

    /**
     * Binds the row action callbacks, then resets the host page, binds the path bar, shows
     * navigation, applies padding, refreshes navigation and finally moves focus to the list.
     */
    @Override
    public void initUi() {
        super.initUi();

        // Bind with settings click listener.
        settingsBinder.bind(this, new SettingActionListener() {
            /**
             * 弹出确认框，取消时恢复设置项的当前值
             * @param enable 是否启用U盘
             */
            @Override
            public void onUDiskConfigChanged(boolean enable) {
                showUDiskConfigDialog(enable);
            }

            @Override
            public void onSongRemoveSpaceClick() {
                // Opens the auto-remove space picker; its choice comes back through
                // saveBrightness.
                showBrightnessDialog();
            }

            @Override
            public void onSongRemoveAutoChanged(boolean enable) {
                // The new state is passed as reqConfirm, so turning auto-remove off succeeds
                // silently while turning it on shows the success dialog.
                requestSongRemoveUpdate(enable);
            }

            @Override
            public void onPlayerTypeClick() {
                // Built once; each click preselects the player type that PlayerSelector currently
                // holds.
                if (channelDialog == null) {
                    channelDialog = new PlayerTypeDialog(getContext());
                    channelDialog.setListener(this::onPlayerTypeSelected);
                }

                channelDialog.setInitialType(channelFeature.getPlayerType());
                channelDialog.show();
            }

            private void onPlayerTypeSelected(PlayerType chan) {
                settingViewModel.setPlayerType(chan);
            }

            /**
             * 显示模式选择弹窗
             */
            @Override
            public void onScoreModeClick() {
                // A new dialog on each click, preselected with the stored mode; the callback gets
                // this dialog so it can close it after saving.
                int type = settingViewModel.getScoreMode();
                ScoreModeDialog scoreDialog = new ScoreModeDialog(getActivity());
                scoreDialog.show(type, val -> onScoreModeSelected(scoreDialog, val));
            }


            private void onScoreModeSelected(ScoreModeDialog dialog, int type) {
                // Stores the mode, then derives two flags from it: 0 turns scoring on with pro
                // off, 1 turns scoring on with pro on, and 2 turns scoring off with pro off. Any
                // other value is stored but leaves both flags as they were.
                settingViewModel.setScoreMode(type);
                switch (type) {
                    case 0: {
                        settingViewModel.setScoreEnabled(true);
                        ScoreConfig.proScoreEnabled = false;
                        break;
                    }
                    case 1: {
                        settingViewModel.setScoreEnabled(true);
                        ScoreConfig.proScoreEnabled = true;
                        break;
                    }
                    case 2: {
                        settingViewModel.setScoreEnabled(false);
                        ScoreConfig.proScoreEnabled = false;
                        break;
                    }

                    default: {
                        break;
                    }
                }

                // The toast and the dismissal run on the UI thread, whatever thread the dialog
                // callback came from.
                runOnUiThread(() -> afterScoreModeChanged(dialog));
            }

            private void afterScoreModeChanged(ScoreModeDialog dialog) {
                // Only a device that is not a sub device reports the change to the main
                // controller.
                if (!AppConfig.DeviceInfo.isSubDevice) {
                    mainController.get().setScoreModeChanged(true);
                }

                ToastUtils.show(getContext(), R.string.setting_score_mode_change_success);
                dialog.dismiss();
            }

            /**
             * 语言选择
             */
            @Override
            public void onLanguageClick() {
                // Offers the languages from LanguageFeature with the current one preselected.
                LanguageDialog languageDialog = new LanguageDialog(getContext());
                languageDialog.setListener(this::onLanguageSelected);
                languageDialog.show(languageFeature.getLanguages(), languageFeature.getCurrentLanguage());
            }

            private void onLanguageSelected(LanguageItem language) {
                // The restart toast appears before the language is saved. The app restarts 3 s
                // later; a timer error is only logged and no restart follows.
                ToastUtils.show(getContext(), R.string.setting_language_restart);

                languageFeature.setLanguage(language);

                // 延迟3s重启
                Observable.timer(3L, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::restartAfterDelay, this::logRestartError);
            }

            private void restartAfterDelay(Long time) {
                RestartReceiver.restartApp(context, true);
            }

            private void logRestartError(Throwable err) {
                Timber.i(err, "restart timer error.");
            }

            @Override
            public void onAiLightClick() {
                OttSettingsFragment.this.showAiLightDialog();
            }

            /**
             * 设置 IMax 服务器 IP
             */
            @Override
            public void onImaxServerClick() {
                showImaxServerIpDialog();
            }

            /**
             * 显示轮播图设置
             */
            @Override
            public void onBannerClick() {
                // Built once; each click reloads the stored banners into it.
                if (bannerDialog == null) {
                    bannerDialog = new BannerListDialog(getActivity());
                    bannerDialog.setListener(this::onBannerListSaved);
                }

                bannerDialog.setBanners(settingViewModel.getBanners());
                bannerDialog.show();
            }

            private void onBannerListSaved(List banners) {
                // 保存设置并发布事件通知轮播图更新
                settingViewModel.setBanners(banners);
                EventBus.getDefault().post(new EventBannerUpdate());
            }

            @Override
            public void onLightTypeClick() {
                OttSettingsFragment.this.showLightTypeDialog();
            }

            /**
             * 设置显示屏旋转
             */
            @Override
            public void onDisplayRotationClick() {
                OttSettingsFragment.this.showRotationDialog();
            }

            /**
             * 快速旋转设置
             */
            @Override
            public void onQuickRotationClick() {
                OttSettingsFragment.this.showQuickRotationDialog();
            }

            @Override
            public void onDeviceQrCodeClick() {
                // Built once; the QR content is read from the view model on every click.
                if (infoDialog == null) {
                    infoDialog = new QrCodeDialog(getContext());
                }

                infoDialog.showQrCode(settingViewModel.getQrCodeContent());
            }

            @Override
            public void onRebootOptionChanged(boolean shouldReboot) {
                // The option is stored at once; the reboot runs only when the confirmation dialog
                // is dismissed, through its dismiss listener.
                settingViewModel.setRebootOption(shouldReboot);

                CommonDialog.DialogDismissListener rebootListener = this::rebootDevice;
                new CommonDialog.Builder(getContext())
                        .setLayout(R.layout.ott_dialog_confirm)
                        .setMessage(R.string.setting_success_reboot_tip)
                        .setDismissListener(rebootListener)
                        .build()
                        .show();
            }

            private void rebootDevice(Dialog dialog) {
                systemFeature.reboot();
            }

            @Override
            public void onAudioEqClick() {
                showAudioEqDialog();
            }

            @Override
            public void onVideoBroadcastClick() {
                showVideoBroadcastDialog();
            }

            @Override
            public void onRestartOptionChanged(boolean shouldRestart) {
                // Same pattern as the reboot option: store now, restart the app when the
                // confirmation is dismissed.
                settingViewModel.setRestartOption(shouldRestart);

                CommonDialog.DialogDismissListener restartListener = this::restartOnConfirm;
                new CommonDialog.Builder(getContext())
                        .setLayout(R.layout.ott_dialog_confirm)
                        .setMessage(R.string.setting_success_restart_tip)
                        .setDismissListener(restartListener)
                        .build()
                        .show();
            }

            private void restartOnConfirm(Dialog dialog) {
                RestartReceiver.restartApp(context, true);
            }

            @Override
            public void onTableBroadcastClick() {
                showTableBroadcastDialog();
            }

            @Override
            public void onClearAppDataClick() {
                // Nothing is cleared until the dialog is dismissed; clearAppDataOnConfirm then
                // clears through MamManager first and the system second.
                CommonDialog.DialogDismissListener clearDataListener = this::clearAppDataOnConfirm;
                new CommonDialog.Builder(getContext())
                        .setLayout(R.layout.ott_dialog_confirm)
                        .setMessage(R.string.setting_clear_app_data_restart_tip)
                        .setDismissListener(clearDataListener)
                        .build()
                        .show();
            }

            private void clearAppDataOnConfirm(Dialog dialog) {
                // 应用数据清除
                dataCleaner.clearData();

                // 调用系统API清除应用数据
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // ActivityManager.clearApplicationUserData removes all of this app's data on the
                // device.
                am.clearApplicationUserData();
            }

            @Override
            public void onRoomOpenClick() {
                // Opens room 0 on an io thread. An OK reply shows the success toast; any other
                // reply shows the message ErrorMessageResolver gives for its error code. Stream
                // errors are ignored.
                settingViewModel.openRoom(0)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isOK()) {
                            ToastUtils.show(context, R.string.setting_room_open_success);
                        } else {
                            String errMsg = networkProvider.get().getMessage(response.getErrcode());
                            ToastUtils.show(context, errMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public void onRoomCloseClick() {
                // The result of closeRoom is not observed here.
                settingViewModel.closeRoom();
            }

            @Override
            public void onDoubleScreenChanged(boolean shouldRestart) {
                // Saves the double-screen choice, then restarts the app when the confirmation
                // dialog is dismissed.
                settingViewModel.setDoubleScreen(shouldRestart);

                CommonDialog.DialogDismissListener restartListener = this::restartAfterConfirm;
                new CommonDialog.Builder(getContext())
                        .setLayout(R.layout.ott_dialog_confirm)
                        .setMessage(R.string.setting_success_restart_tip)
                        .setDismissListener(restartListener)
                        .build()
                        .show();
            }

            private void restartAfterConfirm(Dialog dialog) {
                RestartReceiver.restartApp(context, true);
            }

            @Override
            public void onBootLogoClick() {
                // Starts a store material refresh and tells the user it is updating; no completion
                // is reported here.
                settingViewModel.refreshStoreMaterial();
                ToastUtils.show(getContext(), R.string.setting_boot_logo_updating);
            }
        });

        // Init view
        host.resetPage();
        this.bindRouterView();
        host.showNavigation();
        host.applyPadding(this, getPadding());
        host.refreshNavigation();

        // Focus is requested last, after the host has rebuilt its navigation.
        this.requestListFocus();
    }

    private void loadDbSyncInfo() {
        // Subscribed on an io thread with no observeOn, so the callback runs there. It only logs,
        // and errors are dropped by ignoreDbSyncError.
        addDisposable(settingViewModel.getDbSyncInfo()
                .subscribeOn(Schedulers.io()).subscribe((response) -> {
                    logDbSyncInfo(response);

                }, OttSettingsFragment::ignoreDbSyncError));
    }

    private static void logDbSyncInfo(DbSyncInfoResponse response) {
        Timber.v("getDbSyncInfo");
    }

    private static void ignoreDbSyncError(Throwable err) {
    }

    private void loadSongRemoveConfig() {
        // Same shape as loadDbSyncInfo: io thread, log only, errors dropped.
        addDisposable(settingViewModel.getSongRemoveConfig()
                .subscribeOn(Schedulers.io())
                .subscribe((response) -> {
                    logSongRemoveConfig(response);

                }, OttSettingsFragment::ignoreSongRemoveError));
    }

    private static void logSongRemoveConfig(ConfigSongRemoveResponse response) {
        Timber.v("getSongRemoveConfig");
    }

    private static void ignoreSongRemoveError(Throwable err) {
    }

    private void loadDiskPaths() {
        // Same shape again for disk paths: the reply is logged and any error is ignored.
        addDisposable(settingViewModel.getDiskPaths()
                .subscribeOn(Schedulers.io())
                .subscribe((response) -> {
                    logDiskPaths(response);
                }, OttSettingsFragment::ignoreDiskPathError));
    }

    private static void logDiskPaths(DiskPathResponse response) {
        Timber.v("getDiskPaths");
    }

    private static void ignoreDiskPathError(Throwable err) {
    }

    private void observeSettingLiveData() {
        // Observers are tied to this fragment's lifecycle and are registered only when the page
        // has the matching row.
        if (songRemoveItem != null) {
            settingViewModel.getSongRemoveAuto().observe(this, this::onSongRemoveChanged);
        }

        if (clearDownloadItem != null) {
            settingViewModel.getHasDownloadList().observe(this, this::onClearDownloadChanged);
        }
    }

    private void onSongRemoveChanged(Boolean enabled) {
        // Finds the row by title resource, not through songRemoveItem, and updates only the first
        // match. The whole list is then resubmitted even when no row matched.
        for (SettingItem item : settingItems) {
            if (item.getTitleRes() == R.string.setting_song_remove_auto) {
                item.setChecked(enabled);
                break;
            }
        }

        settingsAdapter.setItems(settingItems);
    }

    private void onClearDownloadChanged(Boolean enabled) {
        // The download-clear row is visible only when the LiveData reports true and the row is
        // still in settingItems.
        clearDownloadItem.setVisible(enabled && settingItems.contains(clearDownloadItem));
        settingsAdapter.setItems(settingItems);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventDbSyncSuccess event) {
        // Only logs the event; no row is refreshed.
        Timber.v("EventDiskSearchSuccess");
    }

    private void loadDbVersionAndCount() {
        // Two independent requests fill the database row. The version call sets its title and
        // value, and the count call sets its description. Each updates the row as soon as it
        // arrives, so either may finish first.
        if (databaseVersionItem == null) return;

        settingViewModel.getDbVersion()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<GetDbVersionResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(GetDbVersionResponse response) {
                if (response.isOK()) {
                    // The last sync date becomes an eight-digit year-month-day string in the
                    // default locale. A reply that is not OK leaves the row unchanged.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    String formatedDate = sdf.format(response.getLastSyncDate());
                    databaseVersionItem.setTitle(R.string.setting_database_version);
                    databaseVersionItem.setValue(formatedDate);
                    settingsAdapter.updateItem(databaseVersionItem);
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.i(e, "getDbVersion");
            }

            @Override
            public void onComplete() {

            }
        });

        settingViewModel.getSongCount().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Integer, Integer>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Pair<Integer, Integer> counts) {
                        // The pair's first and second counts fill the two placeholders of
                        // setting_database_song_count in that order; for example, (120, 80)
                        // supplies "120" and then "80". Errors leave the description unchanged.
                        String desc = getString(R.string.setting_database_song_count,
                                String.valueOf(counts.first), String.valueOf(counts.second));
                        databaseVersionItem.setDescription(desc);
                        settingsAdapter.updateItem(databaseVersionItem);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void refreshDiskSpaceInfo() {
        // Keeps the disk row only for a hard disk and describes it as serial and vendor joined by
        // " / ", for example "S1 / V". A null device or any other type removes the row from
        // settingItems, and nothing here adds it back.
        if (diskSpaceItem == null) return;

        StorageDevice disk = settingViewModel.getStorageDevice();
        // No disk before the first scan or on a box without one: no disk row either.
        if (disk == null) {
            settingItems.remove(diskSpaceItem);
            settingsAdapter.setItems(settingItems);
            return;
        }
        if (disk.getType() == StorageDevice.StorageType.HARD_DISK) {
            String diskSerial = disk.getSerial() + " / " + disk.getVendor();
            diskSpaceItem.setDescription(diskSerial);
            settingsAdapter.updateItem(diskSpaceItem);
        } else {
            settingItems.remove(diskSpaceItem);
            settingsAdapter.setItems(settingItems);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUDiskDisableSuccess event) {
        Timber.v("EventUDiskDisableSuccess");
        // Reloads the U-disk config after a successful disable change, so udiskDisabled and the
        // toggle pick up the server's new state.
        loadUDiskConfig();
    }

    private void loadUDiskConfig() {
        // Reads the disable flag from the server. On OK it caches the flag, sets the toggle to its
        // inverse and shows the add-song row only while U-disk use is enabled. Replies that are
        // not OK and stream errors change nothing.
        if (udiskConfigItem == null) return;

        settingViewModel.getUDiskDisableConfig()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UDiskDisableConfigGetResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(UDiskDisableConfigGetResponse response) {
                if (response.isOK()) {
                    udiskDisabled = response.isDisable();
                    udiskConfigItem.setChecked(!udiskDisabled);
                    updateUDiskAddSongItem(!udiskDisabled);
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.i(e, "initUDiskConfig error");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 初始化屏幕旋转设置项
     */
    private void initDisplayRotationItem() {
        // Pages without the rotation row skip the support check completely.
        if (displayRotationItem == null) return;

        // The helper is shared with showRotationDialog; whichever runs first creates it.
        if (rotationHelper == null) {
            rotationHelper = new ThunderDisplayHelper(systemFeature);
        }

        // 检查是否支持屏幕旋转
        rotationHelper.checkRotationSupport(new ThunderDisplayHelper.RotationCallback() {
            @Override
            public void onSuccess(String orientation) {
                // 支持屏幕旋转，显示设置项
                handler.post(() -> {
                    // The visibility change is posted to handler's looper instead of running on
                    // the callback's thread; a failed check leaves the row as the binder set it.
                    displayRotationItem.setVisible(true);
                    if (settingsAdapter != null) {
                        settingsAdapter.setItems(settingItems);
                    }
                });
            }

            @Override
            public void onFailure() {
                // 不支持屏幕旋转，保持隐藏状态
            }
        });
    }

    /**
     * Shows the quick rotation row whenever the page has it; no support check is made.
     */
    private void refreshQuickRotationItem() {
        if (quickRotationItem == null) return;
        quickRotationItem.setVisible(true);
        if (settingsAdapter != null) {
            settingsAdapter.setItems(settingItems);
        }
    }

    private void showUDiskConfigDialog(boolean enable) {
        // Returns early when the requested state already matches the cached one; for example, with
        // udiskDisabled false a request to enable does nothing.
        if (enable == !udiskDisabled) return;

        int configRes;
        if (enable) {
            configRes = R.string.setting_udisk_config_enable;
        } else {
            configRes = R.string.setting_udisk_config_disable;
        }

        if (confirmDialog == null) {
            // Auto-dismiss is off, so each click listener closes the dialog itself.
            confirmDialog = new CommonDialog.Builder(getContext())
                    .setLayout(R.layout.ott_dialog_confirm)
                    .setCancelable(true)
                    .setMessage(configRes)
                    .setFirstButtonText(R.string.cancel)
                    .setSecondButtonText(R.string.confirm)
                    .setAutoDismiss(false)
                    .hideTitle()
                    .setClickListener(new CommonDialog.DialogClickListener() {
                        @Override
                        public void onCancel(Dialog dialog) {
                            // Cancel puts the toggle back to the cached server state.
                            udiskConfigItem.setChecked(!udiskDisabled);
                            settingsAdapter.updateItem(udiskConfigItem);
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            // Asks for the opposite of the cached flag: with udiskDisabled true
                            // this sends 0, and with false it sends 1.
                            changeUDiskConfig(!udiskDisabled);
                            dialog.dismiss();
                        }
                    })
                    .build();
        }

        // The reused dialog would otherwise keep its first message, so the text for this direction
        // is set again before each show.
        confirmDialog.setMessage(configRes);
        confirmDialog.show();
    }

    private void changeUDiskConfig(boolean udiskDisable) {
        // Shows a loading message and sends the flag as 1 or 0. The reply is only logged, and
        // udiskDisabled is not changed here.
        host.showLoading(R.string.setting_udisk_config_loading);

        settingViewModel.setUDiskDisable(udiskDisable ? 1 : 0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(BaseResponse response) {
                Timber.v("onConfirmUDiskConfigChange errcode: %s", response.getErrcode());
            }

            @Override
            public void onError(Throwable e) {
                Timber.i(e, "onConfirmUDiskConfigChange error");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void updateUDiskAddSongItem(boolean enable) {
        // Visible only when enabled and still in settingItems; the whole list is then resubmitted.
        udiskAddSongItem.setVisible(enable && settingItems.contains(udiskAddSongItem));
        settingsAdapter.setItems(settingItems);
    }

    private void showBrightnessDialog() {
        // Opens the picker with the stored auto-remove space and the disk's total space.
        AutoRemoveSpaceDialog dialog = new AutoRemoveSpaceDialog(getActivity());
        dialog.setListener(this::saveBrightness);
        dialog.show(settingViewModel.getSongRemoveSpace(), settingViewModel.getDiskTotalSpace());
    }

    private void saveBrightness(float brightness) {
        // 数据保留两位小数
        brightness = Math.round(brightness * 100) / 100.0f;

        settingViewModel.setSongRemoveSpace(brightness);

        // 上报并弹确认
        requestSongRemoveUpdate(true);
    }

    private void requestSongRemoveUpdate(boolean reqConfirm) {
        // The reply is handled on the main thread, and the subscription is passed to
        // addDisposable.
        addDisposable(settingViewModel.updateSongRemoveConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((reply) -> {
                    onSongRemoveUpdated(reqConfirm, reply);
                }, (error) -> {
                    onSongRemoveUpdateError(error);
                }));
    }

    private void onSongRemoveUpdated(boolean reqConfrim, BaseResponse reply) {
        // reqConfrim only gates the success dialog. A reply that is not OK always shows the
        // failure dialog, with the resolver's message built from the error code and its arguments.
        if (reply.isOK()) {
            if (reqConfrim) {
                showConfirmDialog(R.string.setting_song_remove_update_success);
            }
        } else {
            String failReason = networkProvider.get().getMessage(
                    reply.getErrcode(), reply.getErrmsgArgs());
            showConfirmDialog(R.string.setting_song_remove_update_fail, failReason);
        }
    }

    private void onSongRemoveUpdateError(Throwable err) {
        // Stream errors show the same failure dialog, with the exception's localized message as
        // the reason.
        showConfirmDialog(R.string.setting_song_remove_update_fail, err.getLocalizedMessage());
    }

    /**
     * msgArgs fill the placeholders of msgRes; the dialog has no title and can be cancelled.
     */
    private void showConfirmDialog(int msgRes, Object... msgArgs) {
        new CommonDialog.Builder(getContext())
                .setLayout(R.layout.ott_dialog_confirm)
                .setMessage(msgRes, msgArgs)
                .setCancelable(true)
                .hideTitle()
                .build()
                .show();
    }

    private void showAiLightDialog() {
        // Built once, with rebindAiLight as its action and a dismiss hook that stops the refresh
        // timer. Each call reloads the log, MAC and central IP, then restarts the timer.
        if (aiLightDialog == null) {
            aiLightDialog = new AiLightDialog(getActivity(), this::rebindAiLight);
            aiLightDialog.setDismissListener(this::onAiLightDialogDismissed);
        }

        aiLightDialog.setLog(AiLight.getInstance().getLog());
        aiLightDialog.setInfo(settingViewModel.getMac(),
                settingViewModel.getCentralIp(), settingViewModel.hasCentralIp());
        startAiLightTimer();
    }

    private void rebindAiLight() {
        // Refuses with a toast while AiLight is not ready; otherwise runs the rebind on an io
        // thread and only logs the outcome.
        if (!settingViewModel.isAiLightReady()) {
            ToastUtils.show(getActivity(), getString(R.string.setting_ai_light_not_init));
            return;
        }

        // The false seed only carries the call onto the io thread; doRebindAiLight ignores it.
        Observable.just(false).subscribeOn(Schedulers.io())
                .map(this::doRebindAiLight)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Boolean reply) {
                        Timber.d("OttSetting AiLight rebind finish");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.i(e, "OttSetting AiLight rebind error");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private Boolean doRebindAiLight(Boolean src) {
        return settingViewModel.rebindAiLight();
    }

    private void onAiLightDialogDismissed(DialogInterface di) {
        cancelAiLightTimer();
    }

    private void showImaxServerIpDialog() {
        // Built once in IP address mode; each show prefills the current server IP.
        if (imaxIpDialog == null) {
            imaxIpDialog = new InputDialog(getContext());
            imaxIpDialog.setIpAddressMode(true);
            imaxIpDialog.setOnInputListener(this::onServerIpEntered);
        }

        String currServerIp = settingViewModel.getImaxServerIp();
        Timber.d("IMax set current serverIP: %s", currServerIp);
        imaxIpDialog.show(getString(R.string.setting_imax_server_ip), currServerIp);
    }

    private void onServerIpEntered(String serverIp) {
        // Checks run in order. Empty input clears the IP and closes the dialog. Input equal to the
        // current IP shows a notice and leaves the dialog open. Otherwise NetworkUtils.isValidIp
        // chooses between saving and closing, or a warning toast with the dialog left open.
        if (TextUtils.isEmpty(serverIp)) {
            Timber.d("IMax set clear serverIP!");
            settingViewModel.setImaxServerIp("");
            imaxIpDialog.dismiss();
            ToastUtils.show(getContext(), getString(R.string.setting_imax_set_success));
            return;
        }

        String currentIp = settingViewModel.getImaxServerIp();
        if (currentIp.equals(serverIp)) {
            ToastUtils.show(getContext(), getString(R.string.setting_imax_set_same_server));
            return;
        }

        boolean isValidIp = NetworkUtils.isValidIp(serverIp);
        if (isValidIp) {
            Timber.d("IMax set serverIP: %s", serverIp);
            settingViewModel.setImaxServerIp(serverIp);
            imaxIpDialog.dismiss();
            ToastUtils.show(getContext(), getString(R.string.setting_imax_set_success));
        } else {
            Timber.w("IMax set invalid serverIP: %s", serverIp);
            ToastUtils.show(getContext(), getString(R.string.setting_imax_set_invalid));
        }
    }

    private void startAiLightTimer() {
        // Any running timer is disposed first, so only one refresh loop runs at a time.
        cancelAiLightTimer();

        // First tick after 5 s, then every 8 s, for example at 5, 13 and 21 s. Ticks reach
        // refreshAiLightDialog on the main thread, and errors are logged.
        aiLightTimer = Observable.interval(5L, 8L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshAiLightDialog, Timber::d);
    }

    private void refreshAiLightDialog(Long timer) {
        if (aiLightDialog != null) {
            aiLightDialog.setLog(AiLight.getInstance().getLog());
        }
    }

    private void cancelAiLightTimer() {
        // Disposes only a live timer. The field keeps the disposed reference, and the isDisposed
        // check copes with it on later calls.
        if (aiLightTimer != null && !aiLightTimer.isDisposed()) {
            aiLightTimer.dispose();
        }
    }

    private void showLightTypeDialog() {
        // A new dialog on each click, preselected with the stored light type; the callback gets
        // this dialog so it can close it.
        LightTypeDialog lightDialog = new LightTypeDialog(getContext());
        lightDialog.show(settingViewModel.getLightType(),
                (lightType) -> onLightTypeSelected(lightDialog, lightType));
    }

    private void onLightTypeSelected(LightTypeDialog lightDialog, int lightType) {
        Timber.d("OttSetting lightCtrl onSetLightType: %s", lightType);
        // Types 0, 4, 6 and 8 each store a PlayCtrl and show a toast, with 0 storing an empty
        // PlayCtrl. Any other value stores nothing, but the dialog still closes and
        // EventLightCtrlSettingUpdate is still posted with that value.
        switch (lightType) {
            case 0: {
                applyLightType(getString(R.string.atmosphere_light_disable),
                        new PlayCtrl());
                break;
            }
            case 4: {
                applyLightType(getString(R.string.atmosphere_light_type_4),
                        LightTypeIcons.createType4Ctrl(getContext()));
                break;
            }
            case 6: {
                applyLightType(getString(R.string.atmosphere_light_type_6),
                        LightTypeIcons.createType6Ctrl(getContext()));
                break;
            }
            case 8: {
                applyLightType(getString(R.string.atmosphere_light_type_8),
                        LightTypeIcons.createType8Ctrl(getContext()));
                break;
            }

            default: {
                break;
            }
        }

        lightDialog.dismiss();
        EventBus.getDefault().post(new EventLightCtrlSettingUpdate(lightType));
    }

    private void applyLightType(String lightTypeDesc, PlayCtrl ctrl) {
        // Saves the control first, then formats the type's description into the change toast.
        settingViewModel.setPlayCtrl(ctrl);
        ToastUtils.show(getContext(), String.format(getString(R.string.atmosphere_light_type_change),
                lightTypeDesc));
    }

    /**
     * 显示屏幕旋转设置弹窗，先获取当前屏幕方向
     */
    private void showRotationDialog() {
        // Reuses the helper made by initDisplayRotationItem, or creates it here.
        if (rotationHelper == null) {
            rotationHelper = new ThunderDisplayHelper(systemFeature);
        }

        // Starts from the stored rotation index. Only index 1 can become 2 through the reversed
        // check; other values pass through unchanged.
        int currentRotationIndex = AppConfig.settings.ui.screenRotation;
        // 横屏且已反向时，选中项为2
        if (AppConfig.settings.ui.screenRotation == 1) {
            if (settingViewModel.isRotationReversed()) {
                currentRotationIndex = 2;
            }
        }

        // The dialog gets its index now but is shown only after the current orientation arrives.
        final DisplayRotationDialog rotationDialog = new DisplayRotationDialog(getContext(),currentRotationIndex);
        // 获取当前屏幕方向
        rotationHelper.getRotation(new ThunderDisplayHelper.RotationCallback() {
            @Override
            public void onSuccess(String orientation) {
                // Showing the dialog and the error toast are both moved to the UI thread.
                getActivity().runOnUiThread(() -> showRotationOptions(rotationDialog, orientation));
            }

            @Override
            public void onFailure() {
                getActivity().runOnUiThread(this::showRotationError);
            }

            private void showRotationOptions(DisplayRotationDialog dialogToShow, String currentOrientation) {
                dialogToShow.show(currentOrientation, (targetOrientation) -> confirmRotation(dialogToShow, currentOrientation, targetOrientation));
            }

            // Choosing a target does not rotate yet. It opens the reboot confirmation, and
            // applyRotation runs from that dialog's dismiss listener.
            private void confirmRotation(DisplayRotationDialog shownDialog, String currentOrientation, String targetOrientation) {
                showRotationRebootDialog((dialog) -> applyRotation(targetOrientation, shownDialog, currentOrientation, dialog));
            }

            private void applyRotation(String targetOrientation, DisplayRotationDialog shownDialog, String currentOrientation, Dialog dialog) {
                // On success the picker closes, the cloud skin cache is cleared only when the
                // change crosses between orientation groups, and the device reboots in both cases.
                // On failure the picker closes, the confirmation is hidden and a toast reports it.
                rotationHelper.setRotation(targetOrientation, new ThunderDisplayHelper.SetRotationCallback() {
                    @Override
                    public void onSuccess() {
                        shownDialog.dismiss();
                        if (isRotationChangeNeedsReboot(currentOrientation, targetOrientation)) {
                            templateFeature.clearCloudSkinCache();
                        }
                        systemFeature.reboot();
                    }

                    @Override
                    public void onFailure() {
                        shownDialog.dismiss();
                        dialog.hide();
                        getActivity().runOnUiThread(this::showSetRotationFail);
                    }

                    private void showSetRotationFail() {
                        ToastUtils.show(getContext(), getString(R.string.setting_display_rotation_set_fail));
                    }
                });
            }

            private void showRotationError() {
                ToastUtils.show(getContext(), getString(R.string.setting_display_rotation_error));
            }
        });
    }

    private boolean isRotationChangeNeedsReboot(String currentOrientation, String targetOrientation) {
        // True only when current and target fall in different groups, landscape/seascape versus
        // portrait/upsidedown. && binds tighter than ||, so this reads as two crossing pairs. For
        // example, landscape to portrait is true, landscape to seascape is false, and an unknown
        // string on either side is false.
        return ("landscape".equals(currentOrientation) || "seascape".equals(currentOrientation)) &&
               ("portrait".equals(targetOrientation) || "upsidedown".equals(targetOrientation)) ||
               ("portrait".equals(currentOrientation) || "upsidedown".equals(currentOrientation)) &&
               ("landscape".equals(targetOrientation) || "seascape".equals(targetOrientation));
    }

    /**
     * 显示快速旋转设置弹窗
     */
    private void showQuickRotationDialog() {
        if (quickRotationDialog == null) {
            // Built once; each show preselects the stored rotation.
            quickRotationDialog = new QuickRotationDialog(getContext());
        }

        ScreenRotation current = settingViewModel.getScreenRotation();
        quickRotationDialog.show(current, rotation -> {
            applyScreenRotation(rotation);
        });
    }

    /**
     * 应用屏幕旋转设置
     *
     * @param rotation 选择的屏幕旋转角度
     */
    private void applyScreenRotation(ScreenRotation rotation) {
        // ROTATION_0_90 and ROTATION_0_270 set rotationMode to 0, and every other value sets 1.
        // The global flag is set before the rotation is saved.
        if (rotation == ScreenRotation.ROTATION_0_90 || rotation == ScreenRotation.ROTATION_0_270) {
            CommonConfig.rotationMode = 0;
        } else {
            CommonConfig.rotationMode = 1;
        }

        settingViewModel.setScreenRotation(rotation);
    }

    private void showRotationRebootDialog(CommonDialog.DialogDismissListener dismissListener) {
        // The given listener runs when this dialog is dismissed; the first button carries the
        // reboot text.
        new CommonDialog.Builder(getContext())
                .setLayout(R.layout.ott_dialog_confirm)
                .setMessage(R.string.setting_display_rotation_reboot)
                .setFirstButtonText(R.string.setting_reboot)
                .setCancelable(true)
                .setDismissListener(dismissListener)
                .build()
                .show();
    }

    private void showVideoBroadcastDialog() {
        Timber.d("ServerMain showVideoBroadcastConfigDialog");
        // The dialog, its listener and the LiveData observer are set up only on first use, so
        // repeated clicks don't stack observers. Each show asks the view model to reload, and the
        // list reaches the dialog through updateVideoBroadcastList.
        if (videoBroadcastDialog == null) {
            videoBroadcastDialog = new VideoBroadcastListDialog(getContext());
            videoBroadcastDialog.setListener(new VideoBroadcastListDialog.VideoBroadcastListener() {
                @Override
                public void onDelete(VideoBroadcast broadcast) {
                    confirmDeleteVideoBroadcast(broadcast.getId());
                }

                @Override
                public void onAdd() {
                    showVideoBroadcastAddDialog();
                }
            });

            settingViewModel.getVideoBroadcasts().observe(this, this::updateVideoBroadcastList);
        }

        videoBroadcastDialog.show();
        settingViewModel.loadVideoBroadcasts();
    }

    private void updateVideoBroadcastList(List broadcastList) {
        // Pushes each emitted list into the cached dialog, which exists by the time the observer
        // is registered.
        videoBroadcastDialog.setData(broadcastList);
    }

    private void showVideoBroadcastAddDialog() {
        Timber.d("ServerMain showVideoBroadcastAddDialog");
        // Built once. Label and URL editing share one InputDialog, told apart by hint, title and
        // save callback; each save closes the input before writing into the add dialog.
        if (videoBroadcastAddDialog == null) {
            videoBroadcastAddDialog = new VideoBroadcastAddDialog(getContext());
            videoBroadcastAddDialog.setListener(new VideoBroadcastAddDialog.VideoBroadcastAddListener() {
                @Override
                public void onEditLabel(String label) {
                    ensureLabelInputDialog();
                    labelInputDialog.setHint("世界杯");
                    labelInputDialog.show(getString(R.string.video_broadcast_label_name),
                            label, this::saveLabel);
                }

                private void saveLabel(String label) {
                    labelInputDialog.dismiss();
                    videoBroadcastAddDialog.setLabel(label);
                }

                @Override
                public void onEditUrl(String url) {
                    ensureLabelInputDialog();
                    labelInputDialog.setHint("udp://@238.0.0.1:7100");
                    labelInputDialog.show(getString(R.string.video_broadcast_label_url),
                            url, this::saveUrl);
                }

                private void saveUrl(String url) {
                    labelInputDialog.dismiss();
                    videoBroadcastAddDialog.setUrl(url);
                }

                @Override
                public void onSave(String label, String url) {
                    // Only forwards the pair to the view model; the add dialog is not closed here.
                    settingViewModel.addVideoBroadcast(label, url);
                }
            });
        }

        videoBroadcastAddDialog.show();
    }

    private void confirmDeleteVideoBroadcast(String id) {
        // Deletion is tied to the dialog's dismiss listener, with the broadcast id captured in the
        // lambda.
        CommonDialog.DialogDismissListener dismissListener = (dialog) -> deleteVideoBroadcast(id, dialog);
        new CommonDialog.Builder(getContext())
                .setLayout(R.layout.ott_dialog_confirm)
                .setDismissListener(dismissListener)
                .showCancelButton()
                .setMessage(R.string.video_broadcast_delete_confirm)
                .setCancelable(true)
                .build()
                .show();
    }

    private void deleteVideoBroadcast(String broadcastId, Dialog dialog) {
        settingViewModel.deleteVideoBroadcast(broadcastId);
    }

    private void showAudioEqDialog() {
        // Built once; each show reloads the stored EQ setting into the dialog.
        if (audioEqDialog == null) {
            audioEqDialog = new EqDialog(getActivity());
            audioEqDialog.setListener(new EqDialog.EqDialogListener() {
                /**
                 * 先设置到 SDK，成功后将该eq设置记录到本地。
                 * @param index index
                 * @param oldBoost oldBoost
                 * @param newBoost newBoost
                 */
                @Override
                public void onBoostChanged(int index, int oldBoost, int newBoost) {
                    Timber.d("AudioEQ custom onBoostChange index: %s, oldBoost: %s, newBoost: %s", index, oldBoost, newBoost);
                    // Shows loading and applies the new boost for this index in AudioEqManager;
                    // the stored setting is written only from the success callback.
                    host.showLoading(R.string.setting_eq_set_start);

                    audioEqFeature.setAudioEQByIndex(index, newBoost, new AudioEqManager.AudioEqCallback() {
                        @Override
                        public void onSuccess(String type) {
                            // On success the current type becomes "8" in both the manager and the
                            // stored setting, and only the changed index takes the new boost.
                            audioEqFeature.setCurrentType("8");
                            AudioEQSetting eqSetting = settingViewModel.getAudioEqSetting();
                            eqSetting.setType("8");
                            eqSetting.setBoostByIndex(index, newBoost);
                            settingViewModel.setAudioEqSetting(eqSetting);
                            Timber.d("AudioEQ custom change success: %s", new Gson().toJson(eqSetting));
                            // Hiding the loader, the toast and the dialog refresh all run on the
                            // UI thread.
                            runOnUiThread(() -> showCustomSuccess(eqSetting));
                        }

                        private void showCustomSuccess(AudioEQSetting eqSetting) {
                            host.hideLoading();
                            ToastUtils.show(getContext(), R.string.setting_eq_set_custom_success);
                            audioEqDialog.setSetting(eqSetting);
                        }

                        @Override
                        public void onFail() {
                            Timber.w("AudioEQ custom change fail");
                            runOnUiThread(this::showCustomFail);
                        }

                        private void showCustomFail() {
                            host.hideLoading();
                            ToastUtils.show(getContext(), R.string.setting_eq_set_custom_fail);
                        }
                    });
                }

                @Override
                public void onReset() {
                    Timber.d("AudioEQ custom onReset");
                    host.showLoading(R.string.setting_eq_set_start);
                    // Applies preset "0". On success the stored setting is rebuilt from the preset
                    // value the callback returns, with band values from
                    // AudioEqManager.getEqValues, and the dialog resets. On failure the loader
                    // hides and a toast appears.
                    audioEqFeature.setAudioEQByType("0",
                            new AudioEqManager.AudioEqCallback() {
                                @Override
                                public void onSuccess(String presetValue) {
                                    Timber.d("AudioEQ custom onReset success");

                                    AudioEQSetting eqSetting = new AudioEQSetting(presetValue,
                                            AudioEqManager.getEqValues(presetValue));
                                    settingViewModel.setAudioEqSetting(eqSetting);
                                    getActivity().runOnUiThread(this::showResetSuccess);
                                }

                                private void showResetSuccess() {
                                    host.hideLoading();
                                    audioEqDialog.reset();
                                }

                                @Override
                                public void onFail() {
                                    Timber.w("AudioEQ custom AudioEQT fail");
                                    getActivity().runOnUiThread(this::showResetFail);
                                }

                                private void showResetFail() {
                                    host.hideLoading();
                                    ToastUtils.show(getActivity(), R.string.setting_eq_set_fail);
                                }
                            });
                }
            });
        }

        audioEqDialog.setSetting(settingViewModel.getAudioEqSetting());
        audioEqDialog.show();
    }

    private void ensureLabelInputDialog() {
        // Created once and shared by the label and URL editors: free text, clearable, with the
        // keyboard shown on open.
        if (labelInputDialog == null) {
            labelInputDialog = new InputDialog(getActivity());
            labelInputDialog.setNumberOnly(false);
            labelInputDialog.setClearable(true);
            labelInputDialog.setAutoShowKeyboard(true);
        }
    }

    private void showTableBroadcastDialog() {
        // A new dialog on each click, prefilled with the stored table broadcast config.
        TableBroadcastDialog configDialog = new TableBroadcastDialog(getActivity());
        configDialog.setListener(config -> onTableBroadcastConfigSaved(configDialog, config));
        configDialog.show(settingViewModel.getTableBroadcastConfig());
    }

    private void onTableBroadcastConfigSaved(TableBroadcastDialog configDialog,
                                             TableBroadcastConfig config) {
        // Closes the dialog, saves the config, then copies enable, TTS and TTS volume into
        // AppConfig.BroadcastSettings.
        configDialog.dismiss();
        settingViewModel.setTableBroadcastConfig(config);

        AppConfig.BroadcastSettings.enable = config.isEnable();
        AppConfig.BroadcastSettings.enableTts = config.isEnableTts();
        AppConfig.BroadcastSettings.ttsVolume = config.getTtsVolume();

        // Table number visibility is the inverse of enable: enabling hides it and disabling shows
        // it, each with its own toast.
        if (config.isEnable()) {
            settingViewModel.setTableNumberVisible(false);
            ToastUtils.show(getContext(), getString(R.string.table_broadcast_setting_enable_success));
        } else {
            settingViewModel.setTableNumberVisible(true);
            ToastUtils.show(getContext(), getString(R.string.table_broadcast_setting_disable));
        }
    }
}
