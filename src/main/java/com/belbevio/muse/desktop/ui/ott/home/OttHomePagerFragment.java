/*
 * Builds a D-pad driven home page in code: a ConstraintLayout root holding a full-size banner
 * container, an optional logo, a control bar at the top and a row of image-text buttons along the
 * bottom, with configuration flags deciding which optional views exist. initViews fetches the view
 * models and adds this fragment as a playback and VOD listener. initData then creates the views in
 * an order where later buttons anchor to earlier buttons' ids, and onDestroyView removes those
 * listeners. Player callbacks refresh the control bar, queue and room changes refresh its order
 * count, and remote keys, EventBus events and banner module clicks open pages, dialogs or player
 * actions.
 */
package com.belbevio.muse.desktop.ui.ott.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.belbevio.mi.MiManager;
import com.belbevio.mi.WakeSource;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.KeyboardUtils;
import com.belbevio.muse.common.utils.StringUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.MainActivity;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.ClickHelper;
import com.belbevio.muse.desktop.common.bean.LanguageItem;
import com.belbevio.muse.desktop.common.bean.Store;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.event.EventBannerFocused;
import com.belbevio.muse.desktop.common.event.EventBannerUpdate;
import com.belbevio.muse.desktop.common.event.EventChangeSkin;
import com.belbevio.muse.desktop.common.event.EventGoToDisco;
import com.belbevio.muse.desktop.common.event.EventLightCtrlSettingUpdate;
import com.belbevio.muse.desktop.common.event.EventModuleClick;
import com.belbevio.muse.desktop.common.event.EventOpenOrderList;
import com.belbevio.muse.desktop.common.event.EventOpenSearch;
import com.belbevio.muse.desktop.common.event.EventSwitchPlayWhileDownloadSuccess;
import com.belbevio.muse.desktop.common.view.DialogView;
import com.belbevio.muse.desktop.common.view.button.OttImageTextButton;
import com.belbevio.muse.desktop.common.view.layout.CtrlLayout;
import com.belbevio.muse.desktop.common.view.layout.OttCtrlLayout;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.image.ImageLoader;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.keyctrl.listener.KeyControlListener;
import com.belbevio.muse.desktop.feature.language.LanguageFeature;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.medialist.MediaListListener;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.playback.PlaybackListener;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.restart.RestartReceiver;
import com.belbevio.muse.desktop.feature.signature.SignatureVerifier;
import com.belbevio.muse.desktop.feature.storage.ExternalStorageManager;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.template.BannerImageLoader;
import com.belbevio.muse.desktop.feature.template.model.TemplateItem;
import com.belbevio.muse.desktop.feature.template.bean.HomeTab;
import com.belbevio.muse.desktop.feature.vod.VodController;
import com.belbevio.muse.desktop.feature.vod.state.VodStateMachine;
import com.belbevio.muse.desktop.repository.HomeAdapter;
import com.belbevio.muse.desktop.ui.base.home.OttMainView;
import com.belbevio.muse.desktop.ui.base.BaseEventFragment;
import com.belbevio.muse.desktop.ui.base.dialog.CommonDialog;
import com.belbevio.muse.desktop.ui.ott.dialog.language.LanguageDialog;
import com.belbevio.muse.desktop.viewmodel.HomeViewModel;
import com.belbevio.muse.desktop.viewmodel.MainViewModel;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.widget.SkinCompatImageView;

import timber.log.Timber;

/**
 * Serves as both the room state listener (onInitStart, onOpenRoom, onCloseRoom, onError) and the
 * playback listener. Many of the interface methods are implemented empty, so only the overrides
 * with bodies change anything on screen.
 */
public class OttHomePagerFragment extends BaseEventFragment implements VodStateMachine.StateListener, PlaybackListener {
    protected ConstraintLayout rootLayout;
    /**
     * A 1x1 focusable view, created only when hasFocusView() is true. requestInitialFocus gives it
     * focus after the page is shown; otherwise this stays null.
     */
    private View focusView;
    /**
     * Null when AppConfig.UiConfig.ui.logo is off. The control bar and showLogo depend on whether
     * this was created, so addLogo must run before addCtrlLayout.
     */
    private ImageView logoView;
    private OttCtrlLayout ctrlLayout;
    private OttImageTextButton songRecommendButton;
    private OttImageTextButton aiHelpButton;
    private OttImageTextButton languageButton;
    /**
     * The language, atmosphere, rotation and settings buttons stay null when their configuration
     * flags are off, which is why the skin handler and the anchor choices check them for null.
     */
    private OttImageTextButton atmosphereButton;
    private OttImageTextButton rotationButton;
    private OttImageTextButton exitButton;
    private OttImageTextButton settingsButton;
    /**
     * Created lazily by refreshBanner the first time the view model has at least one tab, then
     * reused. It stays null when there are no tabs, so callers outside refreshBanner check it
     * first.
     */
    private HomeModuleRenderer bannerController;
    public FrameLayout bannerContainer;
    private PagerListener pagerListener;
    /**
     * Holds the action string of the most recent bottom-bar click. It is set just before each
     * click report and is passed as that report's value.
     */
    private String lastClickAction;
    protected Context context;
    private MainViewModel mainViewModel;

    public static OttHomePagerFragment newInstance() {
        OttHomePagerFragment fragment = new OttHomePagerFragment();
        // An empty arguments bundle is attached, so getArguments() returns a bundle rather than
        // null for this fragment.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dp-to-pixel conversion, toasts, string lookups and app restarts. Every margin
        // helper below reads it, so those helpers only work after attachment.
        this.context = context;
    }

    @Override
    protected View createFallbackView() {
        // This root is the parent that every add* method attaches its views to. Being
        // non-focusable, it cannot take D-pad focus itself, so focus lands on the bar and buttons.
        rootLayout = new ConstraintLayout(getContext());
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(lp);
        rootLayout.setFocusable(false);
        return rootLayout;
    }

    /**
     * The view models are fetched here because initData reads both. The two listeners added here
     * are removed again in onDestroyView().
     */
    @Override
    protected void initViews() {
        homeViewModel = getViewModel(HomeViewModel.class);
        libraryViewModel = getViewModel(RoomViewModel.class);
        mainViewModel = getViewModel(MainViewModel.class);
        registerEvents();
        mediaEvents.addListener(this);
    }

    @Override
    protected void initData() {
        // The banner container is added before any other child. ViewGroups draw children in index
        // order, so the banner sits beneath the logo, bar and buttons, which are drawn over it.
        bannerContainer = new FrameLayout(getContext());
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(bannerContainer, lp);

        if (hasFocusView()) {
            addFocusView();
        }

        if (AppConfig.UiConfig.ui.logo) {
            addLogo();
        }

        // The order of these calls is a rule: the bar reads logoView, and each bottom button
        // anchors to the id of one added before it. For example, the AI help button anchors to the
        // song-recommend button, and the language button anchors to the AI help button.
        addCtrlLayout();
        addSongRecommendButton();
        addAiHelpButton();

        if (AppConfig.UiConfig.language.homepageButton) {
            addLanguageButton();
        }

        // The count is read even when the light-control UI is off. It only matters to
        // addAtmosphereButton, where zero starts the button hidden.
        int lightCtrlCount = libraryViewModel.getConfigCount();
        if (AppConfig.UiConfig.ui.lightCtrl) {
            addAtmosphereButton(lightCtrlCount);
        }

        // The rotation button anchors to the atmosphere button when the light-control UI is on,
        // and to the language button otherwise, or the AI help button when there is no language button.
        if (CommonConfig.rotationEnabled) {
            // When lightCtrl is true, addAtmosphereButton has already run, so atmosphereButton is
            // non-null here even if it is currently GONE.
            int anchorId = AppConfig.UiConfig.ui.lightCtrl ? atmosphereButton.getId()
                    : (languageButton != null ? languageButton.getId() : aiHelpButton.getId());
            addRotationButton(anchorId);
        }

        if (AppConfig.UiConfig.ui.testMode) {
            addTestModeHint();
        }

        addExitButton();
        if (AppConfig.UiConfig.ui.homepageSetting) {
            addSettingsButton();
        }

        // Key control, order count and focus are set up only after the bar exists, because each of
        // them touches ctrlLayout.
        initKeyControl();
        refreshOrderCount();
        ctrlLayout.requestFocus();
        if (AppConfig.isSimpleCtrl()) {
            ctrlLayout.showSimpleMode();
        }

        // Passing true makes refreshBanner record the first tab's template id; the skin-change
        // refresh passes false and skips that step.
        refreshBanner(true, bannerContainer);
    }

    /**
     * Two strategies are used. The legacy one injects D-pad UP, then after 100 ms focuses the
     * control bar and, on unrotated screens, injects D-pad DOWN 300 ms later. Otherwise, on
     * devices with the focus view, it injects UP and then focuses that 1x1 view. When neither
     * applies, focus is left where it is.
     */
    private void requestInitialFocus() {
        if (CommonConfig.useLegacyFocus) {
            BackKeyHandler.sendKey(KeyEvent.KEYCODE_DPAD_UP);
            // The timer ticks on the computation scheduler, but results are observed on the main
            // thread, because requestFocus must run on the UI thread.
            Observable.timer(100, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            // The bar can be null if the timer fires after the view was torn down,
                            // hence the check.
                            if (ctrlLayout != null) {
                                ctrlLayout.requestFocus();
                            }
                            // The delayed DOWN key moves focus from the bar into the page below
                            // it. Rotated screens skip it and keep focus on the bar.
                            if (!AppConfig.isRotatedScreen()) {
                                BackKeyHandler.sendKeyDelayed(KeyEvent.KEYCODE_DPAD_DOWN, 300);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error path repeats the success path, so focus is still restored
                            // if the timer fails.
                            if (ctrlLayout != null) {
                                ctrlLayout.requestFocus();
                            }
                            if (!AppConfig.isRotatedScreen()) {
                                BackKeyHandler.sendKeyDelayed(KeyEvent.KEYCODE_DPAD_DOWN, 300);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // The legacy path returns here, so the focus-view path below never runs when legacy
            // focus is enabled.
            return;
        }

        // Without the focus view and without legacy focus, nothing is injected and no focus is
        // requested.
        if (hasFocusView()) {
            BackKeyHandler.sendKey(KeyEvent.KEYCODE_DPAD_UP);
            Observable.timer(100, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            if (focusView != null) {
                                focusView.requestFocus();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (focusView != null) {
                                focusView.requestFocus();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * The result is 30 dp on compact layouts and 45 dp otherwise. It is used as the start margin
     * of the bar (without a logo) and of the song-recommend button, and as the end margin of the
     * exit button, so both edges of the page stay symmetric.
     */
    private int getEndMargin() {
        return isCompactLayout() ? DensityUtils.dpToPx(context, 30) : DensityUtils.dpToPx(context, 45);
    }

    /**
     * Rotated screens get 40 dp above the control bar; all others get 30 dp.
     */
    private int getTopMargin() {
        return AppConfig.isRotatedScreen() ? DensityUtils.dpToPx(context, 40) : DensityUtils.dpToPx(context, 30);
    }

    private int getBottomMargin() {
        return DensityUtils.dpToPx(context, 30);
    }

    /**
     * A layout is compact when any one of the rotated, small-screen or full-width-control flags is
     * set. For example, a rotated screen gives the bar a 0 dp gap after the logo instead of 14 dp.
     */
    private boolean isCompactLayout() {
        return AppConfig.isRotatedScreen() || AppConfig.isSmallScreen() || AppConfig.isFullWidthCtrl();
    }

    private boolean hasFocusView() {
        return deviceInfo.isBsl3568();
    }

    /**
     * The view has no constraints, so ConstraintLayout places it at the top-left. At 1x1 pixel it
     * is practically invisible, but it can still hold focus.
     */
    private void addFocusView() {
        focusView = new View(getContext());
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(1, 1);
        rootLayout.addView(focusView, lp);
    }

    /**
     * A generated id lets the control bar anchor after the logo and constrain the logo back to
     * itself. The height is fixed at 54 dp and the width follows the image. The start margin is 41
     * dp for wide logos and 30 dp otherwise.
     */
    private void addLogo() {
        logoView = new SkinCompatImageView(getContext());
        logoView.setId(View.generateViewId());
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        logoView.setAdjustViewBounds(true);
        logoView.setFocusable(false);

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 54));
        lp.setMarginStart(DensityUtils.dpToPx(context, AppConfig.isWideLogo() ? 41 : 30));
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        rootLayout.addView(logoView, lp);

        // The logo is focusable false, yet it still handles clicks through ClickHelper, which
        // opens system settings.
        new ClickHelper().attach(logoView).setOnClick(this::onLogoClick);
        // The current path is shown at once, and every later value from observeTitle goes through
        // showLogo. Both sources are therefore treated as logo file paths, with empty meaning the
        // built-in logo.
        showLogo(homeViewModel.getLogoPath());
        homeViewModel.observeTitle().observe(this, this::showLogo);
    }

    private void onLogoClick(View view) {
        lifecycleTracker.openSystemSettingsFromFragment((Fragment) this);
    }

    private void addCtrlLayout() {
        // The bar gets a generated id so that the logo's top and bottom constraints below can
        // reference it.
        ctrlLayout = new OttCtrlLayout(getContext(), true);
        ctrlLayout.setId(View.generateViewId());
        // This seeds the badge synchronously from the playlist size. refreshOrderCount in initData
        // later replaces it with the count from loadOrderList.
        ctrlLayout.setOrderCount(libraryViewModel.getPlaylist().size());
        ctrlLayout.setListener(new CtrlLayout.CtrlListener() {
            @Override
            public void onSearch() {
                lifecycleTracker.openQuickSearch(OttHomePagerFragment.this);
            }

            @Override
            public void onOrderList() {
                lifecycleTracker.openOrderList(OttHomePagerFragment.this);
            }

            @Override
            public void onSwitchSound() {
                playerControl.switchOriginAccomp();
            }

            @Override
            public void onSwitchMode() {
                playerControl.switchMode();
            }

            @Override
            public void onSwitchPlayStatus() {
                playerControl.resumeVideo();
            }

            // A replay press is mapped to stepEffectDown, the same call the remote-key onReplay
            // makes below.
            @Override
            public void onReplay() {
                playerControl.stepEffectDown();
            }

            @Override
            public void onMore() {
                dialogHelper.showMenu(false);
            }

            @Override
            public void onPitchUp() {
                playerControl.stepPitchUp();
            }

            @Override
            public void onPitchDown() {
                playerControl.stepPitchDown();
            }

            @Override
            public void onResetPitch() {
                playerControl.toneStandard();
            }

            @Override
            public void onApplause() {
                playerControl.playApplause();
            }

            @Override
            public void onCheer() {
                playerControl.playCheer();
            }

            @Override
            public void onLaugh() {
                playerControl.playLaugh();
            }

            @Override
            public void onWhistle() {
                playerControl.playWhistle();
            }

            @Override
            public void onBoo() {
                playerControl.playBoo();
            }

            // The light-control, rotation, language and settings callbacks do nothing through this
            // listener. Those actions are reached through the bottom buttons and the dialog
            // helper.
            @Override
            public void onLightCtrl() {

            }

            @Override
            public void onRotation() {

            }

            @Override
            public void onLanguage() {

            }

            @Override
            public void onSettings() {

            }
        });

        ConstraintLayout.LayoutParams lp;
        // A width of 0 with both start and end constraints makes the bar stretch between its start
        // anchor and the parent end. Otherwise it wraps its content and has only a start
        // constraint.
        if (AppConfig.isFullWidthCtrl()) {
            lp = new ConstraintLayout.LayoutParams(0, DensityUtils.dpToPx(context, 32));
        } else {
            lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 32));
        }
        lp.topMargin = getTopMargin();
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // With a logo, the bar starts right after it, with 14 dp of space (0 on compact layouts).
        // Without one, it starts from the parent with the same margin the exit button uses on the
        // right.
        if (logoView != null) {
            lp.startToEnd = logoView.getId();
            lp.setMarginStart(DensityUtils.dpToPx(context, isCompactLayout() ? 0 : 14));
        } else {
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.setMarginStart(getEndMargin());
        }

        if (AppConfig.isFullWidthCtrl()) {
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        rootLayout.addView(ctrlLayout, lp);
        // The dialog helper's listener takes the bar's buttons in place of the one set above; its search
        // and order list come back as events.
        mainView.bindLayout(ctrlLayout);
        // This adds the orderCount listener, so queue changes update the badge. onDestroyView
        // removes it again.
        libraryViewModel.addMediaListener(orderCount);

        // The logo's vertical constraints can only be set now, since they need the bar's id. Tying
        // both edges to the bar centres the 54 dp logo against the 32 dp bar.
        if (logoView != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) logoView.getLayoutParams();
            layoutParams.topToTop = ctrlLayout.getId();
            layoutParams.bottomToBottom = ctrlLayout.getId();
            logoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * This is the first bottom-row button and the anchor for the AI help button. Like the rest of
     * the row, it is 32 dp tall and sits getBottomMargin() above the parent bottom.
     */
    private void addSongRecommendButton() {
        songRecommendButton = new OttImageTextButton(getContext());
        songRecommendButton.setId(View.generateViewId());
        songRecommendButton.setFocusable(true);
        songRecommendButton.setBg(R.drawable.ott_bg_button_ai_help_32);
        songRecommendButton.setImage(R.drawable.ott_ic_song_recommend);
        songRecommendButton.setText(R.string.song_recommend);
        songRecommendButton.setPadding(DensityUtils.dpToPx(context, 8), 0,
                DensityUtils.dpToPx(context, 8), 0);
        songRecommendButton.setOnClickListener(this::onSongRecommendClick);

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 32));
        lp.bottomMargin = getBottomMargin();
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        // In full-width mode only a 20 dp start margin is set. Otherwise the button is pinned to
        // the parent start with getEndMargin(), which lines it up under the bar.
        if (AppConfig.isFullWidthCtrl()) {
            lp.setMarginStart(DensityUtils.dpToPx(context, 20));
        } else {
            lp.setMarginStart(getEndMargin());
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        }

        rootLayout.addView(songRecommendButton, lp);
    }

    private void onSongRecommendClick(View v) {
        // The recommend page is opened with a null list, the same call the RECOMMEND module action
        // makes.
        lifecycleTracker.openRecommend((ArrayList) null);
    }

    /**
     * The button is shown or hidden by the view model's loading LiveData for as long as this
     * fragment's lifecycle is active.
     */
    private void addAiHelpButton() {
        aiHelpButton = new OttImageTextButton(getContext());
        aiHelpButton.setId(View.generateViewId());
        aiHelpButton.setFocusable(true);
        aiHelpButton.setImage(R.drawable.ott_ic_ai);
        aiHelpButton.setText(R.string.button_ai_help);
        aiHelpButton.setPadding(DensityUtils.dpToPx(context, 8), 0,
                DensityUtils.dpToPx(context, 8), 0);
        aiHelpButton.setOnClickListener(this::onAiHelpClick);
        homeViewModel.observeLoading().observe(this, this::setAiHelpVisible);

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 32));
        lp.setMarginStart(DensityUtils.dpToPx(context, 20));
        lp.bottomMargin = getBottomMargin();
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.startToEnd = songRecommendButton.getId();
        // goneStartMargin applies only when the anchor, the song-recommend button, is GONE. In
        // that case the AI help button sits 45 dp from where that anchor collapsed.
        lp.goneStartMargin = DensityUtils.dpToPx(context, 45);
        rootLayout.addView(aiHelpButton, lp);
    }

    private void onAiHelpClick(View v) {
        dialogHelper.showAiLightDialog();
        // The report uses the action string the button stores, so every click is recorded with
        // that value.
        lastClickAction = "button_ai_help";
        homeViewModel.reportEvent("click_button", lastClickAction);
    }

    private void setAiHelpVisible(Boolean visible) {
        // GONE rather than INVISIBLE collapses the button. The language button's 45 dp
        // goneStartMargin then takes over, so that button moves into this slot.
        aiHelpButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This button is created only when homepageButton is enabled. When it exists, the atmosphere
     * button, rotation button and test-mode hint anchor after it instead of after the AI help
     * button.
     */
    private void addLanguageButton() {
        languageButton = new OttImageTextButton(getContext());
        languageButton.setId(View.generateViewId());
        languageButton.setFocusable(true);
        languageButton.setImage(R.drawable.ott_ic_language);
        languageButton.setText(R.string.setting_language);
        languageButton.setOnClickListener(this::onLanguageClick);

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 32));
        lp.setMarginStart(DensityUtils.dpToPx(context, 20));
        lp.bottomMargin = getBottomMargin();
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.startToEnd = aiHelpButton.getId();
        lp.goneStartMargin = DensityUtils.dpToPx(context, 45);
        rootLayout.addView(languageButton, lp);
    }

    private void onLanguageClick(View v) {
        showLanguageDialog();
        lastClickAction = "button_language";
        homeViewModel.reportEvent("click_button", lastClickAction);
    }

    /**
     * The button anchors after the language button when there is one, and after the AI help button
     * otherwise. With lightCtrlCount 0 it starts GONE; EventLightCtrlSettingUpdate can show or
     * hide it later.
     */
    private void addAtmosphereButton(int lightCtrlCount) {
        atmosphereButton = new OttImageTextButton(getContext());
        atmosphereButton.setId(View.generateViewId());
        atmosphereButton.setFocusable(true);
        atmosphereButton.setImage(R.drawable.ic_ctrl_atmosphere);
        atmosphereButton.setText(R.string.ctrl_button_atmosphere);
        atmosphereButton.setOnClickListener(this::onAtmosphereClick);

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 32));
        lp.setMarginStart(DensityUtils.dpToPx(context, 20));
        lp.bottomMargin = getBottomMargin();
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.startToEnd = languageButton != null ? languageButton.getId() : aiHelpButton.getId();
        lp.goneStartMargin = DensityUtils.dpToPx(context, 45);
        rootLayout.addView(atmosphereButton, lp);

        atmosphereButton.setVisibility(lightCtrlCount == 0 ? View.GONE : View.VISIBLE);
    }

    private void onAtmosphereClick(View v) {
        dialogHelper.showAtmosphereDialog();
    }

    /**
     * The anchor id is chosen by initData. No gone margin is set here, unlike the buttons before
     * it.
     */
    private void addRotationButton(int anchorId) {
        rotationButton = new OttImageTextButton(getContext());
        rotationButton.setId(View.generateViewId());
        rotationButton.setFocusable(true);
        rotationButton.setImage(R.drawable.ott_ic_rotation);
        rotationButton.setText(R.string.button_quick_rotation);
        rotationButton.setOnClickListener(this::onRotationClick);

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 32));
        lp.setMarginStart(DensityUtils.dpToPx(context, 20));
        lp.bottomMargin = getBottomMargin();
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.startToEnd = anchorId;
        rootLayout.addView(rotationButton, lp);
    }

    private void onRotationClick(View v) {
        dialogHelper.showRotationDialog();
    }

    /**
     * The red hint sits in the bottom row, aligned to the AI help button's bottom edge and placed
     * after the language button or the AI help button. It is not kept in a field, so skin changes
     * do not touch it.
     */
    private void addTestModeHint() {
        MuseTextView testModeHint = new MuseTextView(getContext());
        testModeHint.setText(R.string.test_mode_hint);
        testModeHint.setTextSize(24);
        testModeHint.setTextColor(getResources().getColor(R.color.color_red));
        testModeHint.setSupportDoubleLang(true);

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(DensityUtils.dpToPx(context, 20));
        lp.bottomToBottom = aiHelpButton.getId();
        if (languageButton != null) {
            lp.startToEnd = languageButton.getId();
        } else {
            lp.startToEnd = aiHelpButton.getId();
        }
        // This second setMarginStart replaces the 20 dp set above, so the hint ends up 16 dp after
        // its anchor.
        lp.setMarginStart(DensityUtils.dpToPx(context, 16));
        rootLayout.addView(testModeHint, lp);
    }

    private void addExitButton() {
        exitButton = new OttImageTextButton(getContext());
        exitButton.setId(View.generateViewId());
        exitButton.setFocusable(true);
        // Pointing the right-focus target at itself stops D-pad RIGHT at this button, the
        // rightmost one in the row.
        exitButton.setNextFocusRightId(exitButton.getId());
        exitButton.setImage(R.drawable.ott_ic_exit);
        // Desktop builds relabel the button as power off and swap in the shutdown icon; the click
        // handler shows the power dialog instead of exiting.
        if (AppConfig.UiConfig.isDesktop) {
            exitButton.setText(R.string.setting_power_off);
            exitButton.setImage(R.drawable.ic_menu_shutdown);
        } else {
            exitButton.setText(R.string.view_exit_button);
        }
        exitButton.setOnClickListener(this::onExitClick);

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                DensityUtils.dpToPx(context, 32));
        lp.setMarginEnd(getEndMargin());
        lp.bottomMargin = getBottomMargin();
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        rootLayout.addView(exitButton, lp);

        // The button is hidden on the model PlayerSelector reports as S100. The settings button's
        // gone margins then move it into the exit button's corner.
        if (PlayerSelector.isS100Model()) {
            exitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Desktop builds confirm first and then show the reboot/power-off dialog. Otherwise the host
     * activity is cast to MainActivity and told to exit, skipped when getActivity() returns null. The click
     * is reported in both cases.
     */
    private void onExitClick(View v) {
        if (AppConfig.UiConfig.isDesktop) {
            dialogHelper.showConfirmDialog(true, this::showPowerOffDialog);
        } else if (getActivity() != null) {
            ((MainActivity) getActivity()).exit();
        }
        lastClickAction = "button_exit";
        homeViewModel.reportEvent("click_button", lastClickAction);
    }

    /**
     * This button sits to the left of the exit button and aligns to its bottom. If the exit button
     * is GONE, goneEndMargin of 45 dp and goneBottomMargin of getBottomMargin() apply. The
     * settings button then takes the exit button's exact corner position: 45 dp from the right and
     * 30 dp from the bottom, or 30 dp from the right on compact layouts.
     */
    private void addSettingsButton() {
        settingsButton = new OttImageTextButton(getContext());
        settingsButton.setId(View.generateViewId());
        settingsButton.setFocusable(true);
        settingsButton.setImage(R.drawable.ott_ic_settings);
        settingsButton.setText(R.string.button_settings);
        settingsButton.setOnClickListener(this::onSettingsClick);

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 32));
        lp.setMarginEnd(DensityUtils.dpToPx(context, 20));
        lp.bottomToBottom = exitButton.getId();
        lp.endToStart = exitButton.getId();
        lp.goneEndMargin = DensityUtils.dpToPx(context, 45);
        lp.goneBottomMargin = getBottomMargin();
        rootLayout.addView(settingsButton, lp);
    }

    private void openSettings() {
        lifecycleTracker.openSettings(this);
    }

    private void onSettingsClick(View v) {
        // Settings are opened indirectly: openSettings is handed to the dialog helper as the
        // action to run. The click is reported right away, before that action has run.
        dialogHelper.showWithAction(this::openSettings);
        lastClickAction = "button_settings";
        homeViewModel.reportEvent("click_button", lastClickAction);
    }

    /**
     * Both view models are assigned in initViews and read throughout initData, so initData must
     * not run before initViews.
     */
    public HomeViewModel homeViewModel;
    public RoomViewModel libraryViewModel;
    /**
     * These fields are filled by injection. initViews calls into playerControl and mediaEvents, so
     * injection has to finish before the view setup starts.
     */
    @Inject
    HomeAdapter homeAdapter;
    @Inject
    AppDatabase2 settingsStore;
    @Inject
    SystemFeature powerController;
    @Inject
    VodController mediaEvents;
    @Inject
    LanguageFeature languageController;
    @Inject
    MuseVolumeController musicVolume;
    @Inject
    public PlaybackController playerControl;
    @Inject
    PlayerSelector deviceInfo;
    @Inject
    OttLicenseManager accountController;
    @Inject
    BannerImageLoader templateRepository;
    @Inject
    BackKeyHandler keyController;
    @Inject
    ExternalStorageManager usbManager;
    @Inject
    SignatureVerifier serviceManager;
    @Inject
    OttMainView mainView;
    /** The control bar's order count follows the queue. */
    private final MediaListListener orderCount = new MediaListListener() {
        @Override
        public void onOrderedListChanged(List<Media> orderedList) {
            // The count is rebuilt through refreshOrderCount, so queue changes and room changes
            // update the badge through the same loadOrderList path.
            refreshOrderCount();
        }
    };

    /**
     * Actions that open a page first call exitFullScreen on the player state. Player-only actions
     * such as play/pause, next song, sound switch, screen switch, effects and volume leave the
     * screen mode unchanged.
     */
    protected void initKeyControl() {
        keyController.setKeyControlListener(new KeyControlListener() {
            @Override
            public void onReplay() {
                Timber.d("keyCtrl onReplay");
                // As with the control bar's replay, this key is mapped to stepEffectDown.
                playerControl.stepEffectDown();
            }

            @Override
            public void onOpenOrderList() {
                Timber.d("keyCtrl onOpenOrderList");
                mainViewModel.getPlayerState().exitFullScreen();
                lifecycleTracker.openOrderList(OttHomePagerFragment.this);
            }

            @Override
            public void onOpenDownloadList() {
                Timber.d("keyCtrl onOpenDownloadList");
                mainViewModel.getPlayerState().exitFullScreen();
                lifecycleTracker.openDownloadList(OttHomePagerFragment.this);
            }

            @Override
            public void onOpenRecent() {
                Timber.d("keyCtrl onOpenRecent");
                mainViewModel.getPlayerState().exitFullScreen();
                lifecycleTracker.openRecent(OttHomePagerFragment.this);
            }

            @Override
            public void onOpenFav() {
                Timber.d("keyCtrl onOpenFav");
                mainViewModel.getPlayerState().exitFullScreen();
                lifecycleTracker.openFavorite(OttHomePagerFragment.this);
            }

            @Override
            public void onOpenLocal() {
                Timber.d("keyCtrl onOpenLocal");
                mainViewModel.getPlayerState().exitFullScreen();
                lifecycleTracker.openLocal(OttHomePagerFragment.this);
            }

            @Override
            public void onSwitchPlayStatus() {
                Timber.d("keyCtrl onSwitchPlayStatus");
                playerControl.resumeVideo();
            }

            @Override
            public void onNextSong() {
                Timber.d("keyCtrl onNextSong");
                playerControl.playNext();
            }

            @Override
            public void onSwitchSound() {
                Timber.d("keyCtrl onSwitchSound");
                playerControl.switchOriginAccomp();
            }

            @Override
            public void onSwitchScreen() {
                Timber.d("keyCtrl onSwitchScreen");
                mainViewModel.getPlayerState().switchScreen();
            }

            @Override
            public void onQuickSearch() {
                Timber.d("keyCtrl onQuickSearch");
                mainViewModel.getPlayerState().exitFullScreen();
                lifecycleTracker.openQuickSearch(OttHomePagerFragment.this);
            }

            @Override
            public void onVolumeUp() {
                musicVolume.volumePlus(false, false);
            }

            @Override
            public void onVolumeDown() {
                musicVolume.volumeMinus(false, false);
            }

            @Override
            public void onToggleMute() {
                // Mute is toggled by reading the current state and setting the opposite, so
                // repeated presses alternate between muted and unmuted.
                musicVolume.setMute(!musicVolume.isMuted(), true);
            }

            @Override
            public void onToggleDoubleScreen() {
                // Only a store whose showDoubleScreenSetting() is true allows the toggle; with a
                // null store the key does nothing. The flag is flipped and persisted, a toast is
                // shown, and the app restarts 3 seconds later on the main thread. Timer errors are
                // logged through logRestartError.
                Store store = settingsStore.getStore();
                if (store != null && store.showDoubleScreenSetting()) {
                    settingsStore.setDoubleScreenEnabled(!settingsStore.isDoubleScreenEnabled());
                    ToastUtils.showToast(context, R.string.setting_double_screen_disable_tip);
                    Observable.timer(3, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::restartApp, OttHomePagerFragment::logRestartError);
                }
            }

            // This is the key listener's own copy of the restart call, used by the double-screen
            // timer above.
            private void restartApp(Long aLong) {
                RestartReceiver.restartApp(context, true);
            }

            @Override
            public void onApplause() {
                playerControl.playApplause();
            }

            @Override
            public void onCheer() {
                playerControl.playCheer();
            }

            @Override
            public void onLaugh() {
                playerControl.playLaugh();
            }

            @Override
            public void onWhistle() {
                playerControl.playWhistle();
            }

            @Override
            public void onBoo() {
                playerControl.playBoo();
            }

            @Override
            public void onOpenUserCenter() {
                mainViewModel.getPlayerState().exitFullScreen();
                lifecycleTracker.showUserMv(null);
            }

            @Override
            public void onOpenDownloadPage() {
                mainViewModel.getPlayerState().exitFullScreen();
                lifecycleTracker.openDownloadList(OttHomePagerFragment.this);
            }

            @Override
            public void onVoiceWake() {
                // The wake key is passed to MiManager only when the miAi setting is on; otherwise
                // it is ignored.
                if (AppConfig.UiConfig.ai.miAi) {
                    MiManager.getInstance().handleWake(WakeSource.KEYEVENT);
                }
            }
        });
    }

    private void showLogo(String logoPath) {
        // A non-empty path is loaded from that file. The signature built from the current time
        // gives Glide a new cache key on each call, so a replaced file at the same path is read
        // again instead of served from cache. The path is then stored on the player state. A null
        // or empty path shows the built-in white logo and stores an empty string.
        if (!TextUtils.isEmpty(logoPath)) {
            RequestOptions options = new RequestOptions()
                    .signature(new ObjectKey(Long.valueOf(System.currentTimeMillis())));
            ImageLoader.getInstance().getRequestManager().load(new File(logoPath)).apply(options).into(logoView);
            mainViewModel.getPlayerState().setLogoPath(logoPath);
        } else {
            logoView.setImageResource(R.drawable.ic_logo_white);
            mainViewModel.getPlayerState().setLogoPath("");
        }
    }

    /**
     * An empty tab list leaves everything untouched, including a null bannerController. Only the
     * first tab's modules are rendered. The renderer keeps the container it was created with, so a
     * later call passing another container still draws into the first one.
     */
    protected void refreshBanner(boolean firstLoad, FrameLayout container) {
        List<HomeTab> tabs = homeViewModel.getTabs();
        if (!tabs.isEmpty()) {
            if (bannerController == null) {
                bannerController = new HomeModuleRenderer(context, homeAdapter, container, homeViewModel, templateRepository);
            }
            bannerController.renderModules(tabs.get(0).getModules());
            // On first load the first tab's id is recorded as the home template id. Refreshes
            // after a skin change leave it unchanged.
            if (firstLoad && !tabs.isEmpty()) {
                lifecycleTracker.setHomeTemplateId(tabs.get(0).getId());
            }
            // The playing listener is registered only after bannerController exists, so
            // onPlayingChanged never runs while it is null. Each refresh registers the listener
            // again.
            playerControl.setOnPlayingChangedListener(this::onPlayingChanged);
        }
    }

    // The banner only runs while nothing is playing and the page is shown.
    private void onPlayingChanged(boolean playing) {
        // Example: if playback stops while the home page is shown, the banner starts. If playback
        // starts, or the page is hidden, the banner pauses.
        if (!playing && isSupportVisible()) {
            bannerController.startBanner();
        } else {
            bannerController.pauseBanner();
        }
    }

    /**
     * The count comes from loadOrderList's callback, and a null list counts as 0. ctrlLayout must
     * already exist, which initData ensures by calling this only after addCtrlLayout.
     */
    public void refreshOrderCount() {
        libraryViewModel.loadOrderList(new MediaListListener() {
            @Override
            public void onResult(List<Media> list) {
                ctrlLayout.setOrderCount(list == null ? 0 : list.size());
            }
        });
    }

    public void setPagerListener(PagerListener pagerListener) {
        this.pagerListener = pagerListener;
    }

    /** Tells the pager listener that the page is shown. */
    public void onPagerShown() {
        if (pagerListener != null) {
            pagerListener.onHomeVisibleChanged(true);
        }
    }

    /** Reloads the logo from the current logo path, when this page shows one. */
    public void refreshLogo() {
        if (logoView != null) {
            showLogo(homeViewModel.getLogoPath());
        }
    }

    public void dismissDialogs() {
        dialogHelper.dismissAll();
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(getContext(), logoView);
    }

    /**
     * Coming back to the home page clears what was layered over it. Dialogs, floating views, the
     * popup, the menu and the panel are hidden, and the dialog listener is cleared. Then the soft
     * keyboard is hidden, focus is reset and the banner is started.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        if (pagerListener != null) {
            pagerListener.onHomeVisibleChanged(true);
        }
        mainViewModel.getPlayerState().onHomeShown();
        dismissDialogs();
        dialogHelper.hideFloating();
        dialogHelper.hidePopup();
        dialogHelper.hideMenu();
        dialogHelper.hidePanel();
        // Clearing the dialog listener ends any callback still bound to a dialog that was just
        // dismissed.
        dialogHelper.setDialogListener((DialogView.DialogListener) null);
        hideKeyboard();
        requestInitialFocus();
        if (bannerController != null) {
            bannerController.startBanner();
        }
    }

    @Override
    public void onInvisible() {
        // Pausing the banner here pairs with the start in onVisible, so the banner does not
        // advance while the page is hidden.
        super.onInvisible();
        if (pagerListener != null) {
            pagerListener.onHomeVisibleChanged(false);
        }
        if (bannerController != null) {
            bannerController.pauseBanner();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Desktop builds run the base handling but always report the key as consumed. Other builds
        // return whatever the base class decides.
        if (AppConfig.UiConfig.isDesktop) {
            super.onBackPressed();
            return true;
        }
        return super.onBackPressed();
    }

    public void registerEvents() {
        // This adds this fragment to playerControl's state listeners; unregisterEvents removes it
        // in onDestroyView.
        playerControl.addStateListener(this);
    }

    public void unregisterEvents() {
        playerControl.removeStateListener(this);
    }

    @Override
    public void onDestroyView() {
        // These three removals undo the registrations in initViews and addCtrlLayout. Without
        // them, a destroyed view would keep receiving player, VOD and queue callbacks that touch
        // ctrlLayout.
        super.onDestroyView();
        unregisterEvents();
        mediaEvents.removeListener(this);
        libraryViewModel.removeMediaListener(orderCount);
    }

    @Override
    public void onPlayStatusChanged() {
        // These player callbacks each refresh one part of the control bar. The bar is created in
        // initData, so they assume initData has run.
        ctrlLayout.refreshPlayStatus();
    }

    @Override
    public void onPlayStart(Media media) {
        ctrlLayout.refreshPlaying();
    }

    @Override
    public void onSoundChanged(boolean enabled) {
        ctrlLayout.refreshSound();
    }

    @Override
    public void onModeChanged(boolean enabled) {
        ctrlLayout.refreshMode();
    }

    @Override
    public void onMute() {
        ctrlLayout.setShowMute(true);
    }

    @Override
    public void onUnmute() {
        ctrlLayout.setShowMute(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventChangeSkin event) {
        Timber.i("EventChangeSkin");
        if (ctrlLayout != null) {
            ctrlLayout.applySkin();
        }
        if (exitButton != null) {
            exitButton.applySkin();
        }
        if (settingsButton != null) {
            settingsButton.applySkin();
        }
        if (aiHelpButton != null) {
            aiHelpButton.applySkin();
        }
        if (languageButton != null) {
            languageButton.applySkin();
        }
        if (songRecommendButton != null) {
            songRecommendButton.applySkin();
        }
        if (atmosphereButton != null) {
            atmosphereButton.applySkin();
        }
        if (rotationButton != null) {
            rotationButton.applySkin();
        }
        if (bannerContainer != null) {
            refreshBanner(false, bannerContainer);
        }
        // The same flag that decides whether addLogo runs guards this call, so showLogo has a logo
        // view to draw into.
        if (AppConfig.UiConfig.ui.logo) {
            showLogo(homeViewModel.getLogoPath());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventModuleClick click) {
        TemplateItem type = click.getModuleAction().getType();
        String id = click.getModuleAction().getId();
        String title = click.getModuleAction().getTitle();
        String extra = click.getModuleAction().getExtra();
        Timber.i("onMessageEvent ModuleAction %s", type.getName());
        String singerId = null;
        String playlistId = null;
        switch (type) {
            case SINGER:
                if (TextUtils.isEmpty(id)) {
                    lifecycleTracker.openSingers(this);
                } else {
                    lifecycleTracker.openSinger(this, id, title);
                    singerId = id;
                }
                break;
            case SINGERS_GCW:
                lifecycleTracker.openGcwSingers(this);
                break;
            case SONG:
                lifecycleTracker.openSongs(this);
                break;
            case SONG_GLOBAL:
                lifecycleTracker.openGlobalSongs(this);
                break;
            case SONG_LANG:
                lifecycleTracker.openLanguageSongs(this);
                break;
            // SONG_TYPE and SONG_TYPE_DRAMA open the same songs page as SONG.
            case SONG_TYPE:
                lifecycleTracker.openSongs(this);
                break;
            case SONG_TYPE_DRAMA:
                lifecycleTracker.openSongs(this);
                break;
            case SONG_STYLE:
                lifecycleTracker.openSongStyles(this);
                break;
            case SONG_LOCAL:
                lifecycleTracker.openLocal(this);
                break;
            case PLAYLIST:
                if (TextUtils.isEmpty(id)) {
                    lifecycleTracker.openPlaylists(this);
                } else {
                    lifecycleTracker.openPlaylist(this, id, title, extra);
                    playlistId = id;
                }
                break;
            case PLAYLIST_NEW:
                lifecycleTracker.openNewPlaylists(this);
                break;
            case PLAYLIST_HOT:
                lifecycleTracker.openHotPlaylists(this);
                break;
            case PLAYLIST_TIKTOK:
                lifecycleTracker.openTiktokPlaylists(this);
                break;
            // These playlist cases pass a fixed playlist id with a localized title and an empty
            // extra, instead of taking the id from the click.
            case PLAYLIST_CHILD:
                lifecycleTracker.openPlaylist(this, "98627cf7-b34d-4bf7-97d7-00714362348a",
                        StringUtils.getString(context, R.string.page_song_child), "");
                break;
            case PLAYLIST_DISCO:
                lifecycleTracker.openPlaylist(this, "e3b9051d-7e57-49d1-8cd1-72cfb0e60e98",
                        StringUtils.getString(context, R.string.page_song_disco), "");
                break;
            case PLAYLIST_DRAMA:
                lifecycleTracker.openDramaPlaylists(this);
                break;
            case PLAYLIST_HD:
                lifecycleTracker.openPlaylist(this, "9bff9b7d-f8a6-4e70-b362-0fa7c288fb15",
                        StringUtils.getString(context, R.string.page_song_hd), "");
                break;
            case PLAYLIST_OLD_SONG:
                lifecycleTracker.openPlaylist(this, "32f98ee5-0cc3-4c1b-9556-63eea5b49694",
                        StringUtils.getString(context, R.string.page_song_old_song), "");
                break;
            case PLAYLIST_RED:
                lifecycleTracker.openPlaylist(this, "guanghuilicheng_playlist",
                        StringUtils.getString(context, R.string.page_song_red), "");
                break;
            case RANK:
                lifecycleTracker.openRank(this);
                break;
            case RECENT:
                lifecycleTracker.openRecent(this);
                break;
            case FAVORITE:
                lifecycleTracker.openFavorite(this);
                break;
            case APP_STORE:
                lifecycleTracker.openAppStore(this);
                break;
            case RECOMMEND:
                lifecycleTracker.openRecommend((ArrayList) null);
                break;
            case DISCO:
                lifecycleTracker.openDisco(this);
                break;
            case VIDEO_BROADCAST:
                dialogHelper.showBroadcast();
                break;
            // The five movie genres and MOVIE_SEARCH go to onTemplateAction with their own type.
            // MOVIE_LOCAL first checks for USB storage in openLocalMovie.
            case MOVIE_ACTION:
            case MOVIE_CARTOON:
            case MOVIE_COMEDY:
            case MOVIE_LOVE:
            case MOVIE_SIC_FI:
                lifecycleTracker.onTemplateAction(this, type);
                break;
            case MOVIE_LOCAL:
                openLocalMovie();
                break;
            case MOVIE_SEARCH:
                lifecycleTracker.onTemplateAction(this, type);
                break;
            case SETTING:
                lifecycleTracker.openSettings(this);
                break;
            case AI_HELPER:
                dialogHelper.showAiLightDialog();
                break;
            case EXIT:
                // When getActivity() returns null, the exit is skipped, the same rule the exit
                // button follows.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).exit();
                }
                break;
            case POWER_OFF:
                showPowerOffDialog();
                break;
            default:
                break;
        }
        // Cases that open a fixed page report null for both ids, so only the SINGER and PLAYLIST
        // branches carry an id in this report.
        homeViewModel.reportModuleClick(type.getName(), click.isBanner(), singerId, playlistId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventSwitchPlayWhileDownloadSuccess event) {
        // The next song is played only when play-while-downloading is disabled and the current
        // media is still in the cloud.
        if (!AppConfig.UiConfig.player.playWhileDownload && playerControl.getPlayingMedia().isInCloud()) {
            playerControl.playNext();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBannerFocused event) {
        if (bannerController != null) {
            // The banner is told whether it has focus. When no renderer exists, because there are
            // no tabs, the event is dropped.
            bannerController.onBannerFocused(event.hasFocused());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBannerUpdate event) {
        if (bannerController != null) {
            bannerController.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventOpenSearch event) {
        lifecycleTracker.openQuickSearch(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventOpenOrderList event) {
        lifecycleTracker.openOrderList(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventLightCtrlSettingUpdate event) {
        // The atmosphere button is hidden when the new count is zero and shown otherwise. The
        // button exists only when the light-control UI is enabled, hence the check.
        if (event != null) {
            if (atmosphereButton != null) {
                atmosphereButton.setVisibility(event.getLightCtrlCount() == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventGoToDisco event) {
        // When disco is disabled, the request is ignored; otherwise the disco page opens.
        if (AppConfig.isDiscoDisabled()) {
            return;
        }
        lifecycleTracker.openDisco(this);
    }

    private void openLocalMovie() {
        // With no USB devices, an error dialog is shown. Otherwise the MOVIE_LOCAL template action
        // runs.
        if (usbManager.getUsbDevices().isEmpty()) {
            new CommonDialog.Builder(getContext())
                    .setMessage(R.string.usb_device_not_found, new Object[0]).build().getDialog().show();
        } else {
            lifecycleTracker.onTemplateAction(this, TemplateItem.MOVIE_LOCAL);
        }
    }

    private void showPowerOffDialog() {
        // The positive button is labelled reboot and calls reboot. The negative button is labelled
        // power off and calls powerOff. The dialog can be cancelled and dismisses itself after a
        // button press.
        new CommonDialog.Builder(getContext()).setLayout(R.layout.ott_dialog_confirm)
                .setMessage(R.string.setting_power_off_hint, new Object[0])
                .setPositiveText(R.string.setting_reboot)
                .setNegativeText(R.string.setting_power_off).setCancelable(true).build().applyStyle().setAutoDismiss(true)
                .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onPositive(Dialog dialog) {
                        Timber.d("OttHome onUser reboot");
                        powerController.reboot();
                    }

                    @Override
                    public void onNegative(Dialog dialog) {
                        Timber.d("OttHome onUser powerOff");
                        powerController.powerOff();
                    }
                }).getDialog().show();
    }

    private void showLanguageDialog() {
        // The dialog receives the full language list and the current language. A selection goes to
        // onLanguageSelected.
        LanguageDialog dialog = new LanguageDialog(getContext());
        dialog.setListener(this::onLanguageSelected);
        dialog.show(languageController.getLanguages(), languageController.getCurrentLanguage());
    }

    private void onLanguageSelected(LanguageItem item) {
        // A toast announces the restart, the new language is stored, and 3 seconds later the app
        // restarts on the main thread. The language is set before the timer starts, so the
        // restarted app reads the new value.
        ToastUtils.showToast(getContext(), R.string.setting_language_restart);
        languageController.setLanguage(item);
        Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::restartApp, OttHomePagerFragment::logRestartError);
    }

    private void restartApp(Long aLong) {
        RestartReceiver.restartApp(context, true);
    }

    /**
     * Both restart timers send errors here, so a failed timer is logged instead of crashing.
     */
    private static void logRestartError(Throwable throwable) {
        Timber.e(throwable, "restart timer error.");
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onProgress(int progress, boolean fromUser) {
    }

    @Override
    public void onMediaPrepared(Media media) {
    }

    @Override
    public void onMediaEnd(Media media, boolean completed, boolean byUser) {
    }

    /**
     * No layout resource id is given; the view tree is built in createFallbackView and initData.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    protected int getBackgroundRes() {
        return 0;
    }

    protected void initListeners() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPlayerStop() {
    }

    @Override
    public void onMediaError(Media media) {
    }

    @Override
    public void onPlayerPause() {
    }

    @Override
    public void onPlayerResume() {
    }

    @Override
    public void onPlayerRelease() {
    }

    @Override
    protected int getDefaultTitleResId() {
        return R.string.home_menu_tab_home_page;
    }

    /** Everything is set up in initViews and initData. */
    @Override
    protected void lazyInit() {
    }

    // PlaybackController's calls, handed on to the control bar's handlers above.

    @Override
    public void onSoundOpen() {
        onUnmute();
    }

    @Override
    public void onSoundClose() {
        onMute();
    }

    @Override
    public void onMediaStart(Media media, boolean supportPitch, boolean isPrepare) {
        onPlayStart(media);
    }

    @Override
    public void onMediaInitialized(Media media) {
        // onPrepare is empty here, so initialising a media item has no visible effect on this
        // page.
        onPrepare();
    }

    @Override
    public void onMediaDownloaded(Media media) {
    }

    @Override
    public void onMediaPaused() {
        // onPlayerPause and onPlayerResume are empty here, so a pause or start shows on screen
        // only through the control bar's play-status refresh.
        onPlayerPause();
        onPlayStatusChanged();
    }

    @Override
    public void onMediaStarted(Media media) {
        onPlayerResume();
        onPlayStatusChanged();
    }

    @Override
    public void onPlayerError() {
        // The current playing media is passed to onMediaError, which is empty in this class.
        onMediaError(playerControl.getPlayingMedia());
    }

    @Override
    public void onBufferStart(boolean isCloud) {
    }

    @Override
    public void onBufferEnd(boolean isCloud) {
    }

    @Override
    public void onVolumeChanged(int volume, boolean manual) {
    }

    // The room's state machine: the order count follows the room opening and closing.

    @Override
    public void onInitStart() {
    }

    @Override
    public void onCloseRoom() {
        refreshOrderCount();
    }

    @Override
    public void onOpenRoom() {
        refreshOrderCount();
    }

    @Override
    public void onError() {
    }
}
