/*
 * Builds the TV playback overlay: a layout is inflated into this view, and the header, QR code
 * panels, lyrics, status icons, score, dialogs, mask and alarm views are then created in code and
 * placed with ConstraintLayout parameters. Which optional panels exist depends on configuration
 * flags checked in initViews; when a feature is off its field stays null, and many setters test
 * for that. A caller constructs the view, then calls setup to create the VideoLayoutBinder that
 * the lifecycle methods forward to, and calls bindLayoutListener to receive header navigation and
 * mask changes. Most overrides forward straight to one child view, while mask, score and
 * video-size changes are posted to the view's message queue first.
 */
package com.belbevio.muse.desktop.ui.video.layout.ott;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.CavcaQrcodeBg;
import com.belbevio.muse.desktop.common.bean.MobileQrcode;
import com.belbevio.muse.desktop.common.bean.SongComment;
import com.belbevio.muse.desktop.common.bean.SongTitle;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.view.FireAlarmView;
import com.belbevio.muse.desktop.common.view.SongOpenScene;
import com.belbevio.muse.desktop.common.view.TestModeView;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.feature.marquee.DownloadState;
import com.belbevio.muse.desktop.ui.video.BaseVideoView;
import com.belbevio.muse.desktop.ui.video.ControlSource;
import com.belbevio.muse.desktop.ui.video.VocalMode;
import com.belbevio.muse.desktop.ui.video.presentation.PresentationManager;
import com.belbevio.muse.desktop.ui.video.layout.license.LicenseQrView;
import com.belbevio.muse.desktop.ui.video.layout.main.VideoPanelState;
import com.belbevio.muse.desktop.ui.video.layout.main.view.QrcodeView;
import com.belbevio.muse.desktop.ui.video.layout.main.view.VideoHeaderView;
import com.belbevio.muse.desktop.ui.video.layout.view.MaskSurfaceView;
import com.belbevio.muse.desktop.ui.video.layout.view.SlaveMaskView;
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;
import com.belbevio.muse.desktop.ui.video.layout.view.qrcode.PayQrcodeView;
import com.belbevio.muse.desktop.ui.video.layout.view.qrcode.SignQrcodeView;
import com.belbevio.muse.desktop.ui.video.videoview.MuseVideoView;
import com.belbevio.muse.desktop.ui.video.view.PlayerStateView;
import com.belbevio.muse.desktop.ui.video.view.SingGuideView;
import com.belbevio.muse.desktop.ui.video.view.StatusView;
import com.belbevio.muse.desktop.ui.video.view.TableBroadcastView;
import com.belbevio.muse.desktop.ui.base.dialog.AiOrderSongView;
import com.belbevio.muse.desktop.ui.ott.dialog.AiActionDialog;
import com.belbevio.muse.lyric.MuseLyricView;
import com.belbevio.muse.lyric.model.Lyric;
import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.PitchPoint;
import com.belbevio.score.model.ScoreResult;
import com.belbevio.score.model.SingerSimilarResult;
import com.belbevio.score.model.SongRecord;
import com.belbevio.score.view.ScoreResultView;
import com.belbevio.score.view.ScoreView;
import com.belbevio.muse.desktop.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.List;
import timber.log.Timber;

public class TvLayoutView extends BaseVideoView {

    /**
     * When true, the background animation, score views and comment scene are attached to this root
     * view instead of contentLayout, so they keep the full size when setVideoLayout shrinks the
     * content area.
     */
    private boolean fullscreen;
    /**
     * Kept from the constructor for colour lookups and for views built with it directly: the hint
     * text and the order-song dialog.
     */
    private Context context;

    private VideoHeaderView headerView;
    /**
     * Placed using headerView's generated id, so the header has to exist first.
     */
    private QrcodeView mainQrcodeView;
    /**
     * This field and qrcodePanel are created only when supportCavca is on. The show and hide
     * methods for these panels use them without a null check, so they may only be called in that
     * configuration.
     */
    private PayQrcodeView cavcaQrcodePanel;
    private SignQrcodeView qrcodePanel;
    private MuseLyricView lyricView;
    private StatusView statusView;
    private SongOpenScene commentView;
    private TextView hintTextView;
    private ConstraintLayout contentLayout;
    /**
     * Null until setup runs. The lifecycle methods check for null, but attachLayout does not, so
     * setup has to come first.
     */
    private VideoLayoutBinder playbackController;
    /**
     * Stays null until bindLayoutListener is called. Every use checks for null, so header clicks
     * and mask changes before binding are dropped.
     */
    private VideoPanelMode layoutListener;
    /**
     * Non-null only while the license QR panel is attached to contentLayout. It is created on show
     * and removed and cleared on hide.
     */
    private LicenseQrView ottDialogPanel;
    /**
     * Created lazily by showAiText or showSimilarResult and then reused. refreshAiText and
     * hideAiDialog do nothing until one of those has run.
     */
    private AiActionDialog ottDialog;
    private FrameLayout dialogContainer;
    /**
     * scoreView and scoreResultView exist only when song scoring is enabled. Every score method
     * returns early while they are null.
     */
    private ScoreView scoreView;
    private ScoreResultView scoreResultView;
    private PlayerStateView playerStateView;
    private TableBroadcastView karaokePanel;
    private View maskView;
    private FireAlarmView fireAlarmView;

    private AiOrderSongView baseDialog;

    private SVGAImageView bgMusicView;

    // 歌词是否显示中
    private boolean lyricShown = false;

    /**
     * Exists only when the sing-guide feature is enabled; hintTextView and karaokePanel likewise
     * depend on their own flags.
     */
    private SingGuideView textView;

    /**
     * A SlaveMaskView or a MaskSurfaceView, chosen by CommonConfig.useSlaveSurface, and returned
     * to callers through getAuxiliarySurfaceView.
     */
    private VideoLayoutView auxiliarySurface;

    public TvLayoutView(Context context, boolean fullscreen) {
        super(context);
        this.fullscreen = fullscreen;
        this.context = context;
        // attachToRoot is true, so the inflated children become children of this view, and
        // initViews can find tv_layout_content with findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.ott_tv_layout, this, true);

        initViews();
    }

    private void initViews() {
        // Must be looked up first, because nearly every init method below adds its view to
        // contentLayout.
        contentLayout = findViewById(R.id.tv_layout_content);
        // The black background is replaced with transparent in onMediaChanged under the same flag.
        if (AppConfig.UiConfig.player.showPresentationInMainActivity) {
            contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_black));
        }
        // Children of contentLayout draw in the order they are added, so this sequence sets the
        // stacking. The surface is at the bottom, and the mask is added after the dialog container
        // so it covers the dialogs. The fire alarm and the views added after it (hint, sing guide,
        // broadcast, Cavca panels) draw above the mask.
        initAuxiliarySurface();
        initBgMusicView();
        // The header has to be added before initMainQrcode, which anchors the QR code below the
        // header's id.
        initHeader();
        initMainQrcode();
        initLyricView();
        if (AppConfig.UiConfig.ui.testMode) initTestMode();
        initPlayerState();
        initStatusView();
        if (AppConfig.UiConfig.song.score) initScoreViews();
        if (AppConfig.UiConfig.song.comment) initCommentView();
        initDialogs();
        initMaskView();
        initFireAlarm();
        if (CommonConfig.isHintEnabled()) initHintText();
        if (AppConfig.UiConfig.song.singGuide) initSingGuide();
        if (AppConfig.UiConfig.song.tableBroadcast) initTableBroadcast();
        if (AppConfig.UiConfig.supportCavca) {
            initCavcaQrcode();
            initCavcaBackground();
        }
    }

    private void initAuxiliarySurface() {
        // Only the MaskSurfaceView branch gets the black background, the non-focusable setting and
        // the logging surface callback; the slave view is used as constructed.
        if (CommonConfig.useSlaveSurface) {
            auxiliarySurface = new SlaveMaskView(getContext());
        } else {
            auxiliarySurface = new MaskSurfaceView(getContext());
            auxiliarySurface.setFocusable(false);
            auxiliarySurface.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_black));
            // Every callback method only logs, to trace the surface lifecycle; the surface's state
            // is not tracked here.
            auxiliarySurface.getHolder().addCallback(new SurfaceHolder.Callback2() {
                @Override
                public void surfaceRedrawNeeded(SurfaceHolder holder) {
                    Timber.i("auxiliary surfaceRedrawNeeded");
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Timber.i("auxiliary surfaceCreated");
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Timber.i("auxiliary surfaceChanged format: %d, width: %d, height: %d", format, width, height);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Timber.i("auxiliary surfaceDestroyed");
                }
            });
        }

        // Added before every other child of contentLayout, so it sits underneath all the overlay
        // views.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(auxiliarySurface, params);
    }

    private void initBgMusicView() {
        bgMusicView = new SVGAImageView(getContext());
        bgMusicView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgMusicView.setVisibility(GONE);

        // size 0 lets the constraints decide; constraint target 0 is the parent
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        params.startToStart = 0;
        params.topToTop = 0;
        params.endToEnd = 0;
        params.bottomToBottom = 0;
        // In fullscreen mode the animation is inserted at index 0 of the root, so it draws behind
        // every other child, including contentLayout.
        if (fullscreen) {
            addView(bgMusicView, 0, params);
        } else {
            contentLayout.addView(bgMusicView, params);
        }
    }

    private void initHeader() {
        headerView = new VideoHeaderView(getContext());
        // 设置id
        headerView.setId(View.generateViewId());

        headerView.setFocusable(false);
        headerView.initViews();
        headerView.bindViews();
        // These two flags are opposite, so the header shows either the horizontal scroll or the
        // download state, never both.
        headerView.setShowHorizontalScroll(AppConfig.UiConfig.ui.showHorizontalScroll);
        headerView.setShowDownload(!AppConfig.UiConfig.ui.showHorizontalScroll);

        // Clicks are forwarded only while a layout listener is bound; before bindLayoutListener
        // they are ignored.
        headerView.setListener(new VideoHeaderView.OnNavigateListener() {
            @Override
            public void onPrevClick() {
                if (layoutListener != null) {
                    layoutListener.onPrevClick();
                }
            }

            @Override
            public void onNextClick() {
                if (layoutListener != null) {
                    layoutListener.onNextClick();
                }
            }
        });
        ConstraintLayout.LayoutParams headerParams = new ConstraintLayout.LayoutParams(0, 0);
        headerParams.startToStart = 0;
        headerParams.topToTop = 0;
        headerParams.endToEnd = 0;
        // The height is a fraction of the parent's height, for example 0.1296 × 1080 px ≈ 140 px.
        // The width stretches between start and end of the parent.
        headerParams.matchConstraintPercentHeight = 0.1296F;
        contentLayout.addView(headerView, headerParams);
    }

    private void initMainQrcode() {
        mainQrcodeView = new QrcodeView(getContext());
        mainQrcodeView.setFullscreen(true);
        // The QR code is hidden at start when the config turns it off; setQRCodeVisibility can
        // still show it later.
        if (!AppConfig.UiConfig.qrCode.show) mainQrcodeView.hide();
        ConstraintLayout.LayoutParams qrcodeParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The QR code is placed below the header against the parent's end edge, with 12 dp end
        // margin and 6 dp top margin.
        qrcodeParams.topToBottom = headerView.getId();
        qrcodeParams.endToEnd = 0;
        qrcodeParams.setMarginEnd(DensityUtils.dpToPx(getContext(), 12f));
        qrcodeParams.topMargin = DensityUtils.dpToPx(getContext(), 6f);
        contentLayout.addView(mainQrcodeView, qrcodeParams);
    }

    private void initLyricView() {
        lyricView = new MuseLyricView(getContext());
        lyricView.setVisibility(GONE);
        ConstraintLayout.LayoutParams lyricParams = new ConstraintLayout.LayoutParams(0, 0);
        lyricParams.startToStart = 0;
        lyricParams.endToEnd = 0;
        lyricParams.bottomToBottom = 0;
        // The lyrics take 35% of the content height and 90% of its width, anchored to the bottom,
        // with 70 dp side margins and a 20 dp bottom margin.
        lyricParams.matchConstraintPercentHeight = 0.35f;
        lyricParams.matchConstraintPercentWidth = 0.9f;
        lyricParams.setMargins(DensityUtils.dpToPx(getContext(), 70f), 0,
                DensityUtils.dpToPx(getContext(), 70f), DensityUtils.dpToPx(getContext(), 20f));
        contentLayout.addView(lyricView, lyricParams);
    }

    private void initTestMode() {
        TestModeView testModeView = new TestModeView(getContext());
        ConstraintLayout.LayoutParams testModeParams = new ConstraintLayout.LayoutParams(0, 0);
        testModeParams.startToStart = 0;
        testModeParams.topToTop = 0;
        testModeParams.endToEnd = 0;
        testModeParams.bottomToBottom = 0;
        // Added to this root view rather than contentLayout, so the test overlay spans the whole
        // view even after the content area is resized.
        addView(testModeView, testModeParams);
    }

    private void initPlayerState() {
        playerStateView = new PlayerStateView(getContext());
        playerStateView.setErrTextSize(18);
        ConstraintLayout.LayoutParams errorParams = new ConstraintLayout.LayoutParams(0, 0);
        errorParams.startToStart = 0;
        errorParams.topToTop = 0;
        errorParams.endToEnd = 0;
        errorParams.bottomToBottom = 0;
        contentLayout.addView(playerStateView, errorParams);
    }

    private void initStatusView() {
        statusView = new StatusView(getContext());
        ConstraintLayout.LayoutParams statusParams = new ConstraintLayout.LayoutParams(0, 0);
        statusParams.startToStart = 0;
        statusParams.topToTop = 0;
        statusParams.endToEnd = 0;
        statusParams.bottomToBottom = 0;
        contentLayout.addView(statusView, statusParams);
    }

    private void initScoreViews() {
        scoreView = new ScoreView(getContext());
        scoreView.setId(View.generateViewId());
        scoreView.setVisibility(View.INVISIBLE);
        ConstraintLayout.LayoutParams scoreParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        scoreParams.startToStart = 0;
        scoreParams.topToTop = 0;
        scoreParams.endToEnd = 0;
        scoreParams.bottomToBottom = 0;
        // The view is constrained on all four sides with wrap-content height, so the bias puts it
        // 35% of the way down the spare vertical space instead of centring it.
        scoreParams.verticalBias = 0.35f;
        // In fullscreen mode the score bar and result panel sit on the root, outside the area that
        // setVideoLayout resizes.
        if (fullscreen) {
            addView(scoreView, scoreParams);
        } else {
            contentLayout.addView(scoreView, scoreParams);
        }

        scoreResultView = new ScoreResultView(getContext());
        scoreResultView.setVisibility(GONE);
        ConstraintLayout.LayoutParams scoreResultParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (fullscreen) {
            addView(scoreResultView, scoreResultParams);
        } else {
            contentLayout.addView(scoreResultView, scoreResultParams);
        }
    }

    private void initCommentView() {
        commentView = new SongOpenScene(getContext());
        // INVISIBLE rather than GONE, so the scene keeps its measured layout before it is first
        // shown.
        commentView.setVisibility(View.INVISIBLE);
        ConstraintLayout.LayoutParams sceneParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        sceneParams.startToStart = 0;
        sceneParams.topToTop = 0;
        sceneParams.endToEnd = 0;
        sceneParams.bottomToBottom = 0;
        if (fullscreen) {
            addView(commentView, sceneParams);
        } else {
            contentLayout.addView(commentView, sceneParams);
        }
    }

    private void initDialogs() {
        // A transparent full-size host shared by the order-song dialog here and the AI dialog
        // created later in showAiText.
        dialogContainer = new FrameLayout(getContext());
        dialogContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));

        ConstraintLayout.LayoutParams dialogParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(dialogContainer, dialogParams);

        baseDialog = new AiOrderSongView(context, dialogContainer);
    }

    private void initMaskView() {
        maskView = new View(getContext());
        // An opaque black cover over everything added to contentLayout before it. It is toggled by
        // showMask, hideMask and toggleMask.
        maskView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_black));
        maskView.setFocusable(false);
        maskView.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams maskParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        maskParams.startToStart = 0;
        maskParams.topToTop = 0;
        maskParams.endToEnd = 0;
        maskParams.bottomToBottom = 0;
        contentLayout.addView(maskView, maskParams);
    }

    private void initFireAlarm() {
        fireAlarmView = new FireAlarmView(getContext());
        fireAlarmView.setVisibility(GONE);
        ConstraintLayout.LayoutParams fireParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(fireAlarmView, fireParams);
    }

    private void initHintText() {
        hintTextView = new TextView(context);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX. The size is already converted from sp to px, so it
        // is not scaled a second time.
        hintTextView.setTextSize(0, DensityUtils.spToPx(getContext(), 20f));
        hintTextView.setTextColor(Color.WHITE);
        hintTextView.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams hintParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The hint is anchored to the bottom-start corner with 24 dp margins.
        hintParams.bottomToBottom = 0;
        hintParams.startToStart = 0;
        hintParams.setMarginStart(DensityUtils.dpToPx(getContext(), 24f));
        hintParams.bottomMargin = DensityUtils.dpToPx(getContext(), 24f);
        contentLayout.addView(hintTextView, hintParams);
    }

    private void initSingGuide() {
        textView = new SingGuideView(getContext());
        textView.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams textParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.endToEnd = 0;
        textParams.topToTop = 0;
        // The guide sits at the top-end corner; setMargins takes left, top, right and bottom,
        // giving 16 dp from the top and 12 dp from the right.
        textParams.setMargins(0, DensityUtils.dpToPx(getContext(), 16f), DensityUtils.dpToPx(getContext(), 12f), 0);
        contentLayout.addView(textView, textParams);
    }

    private void initTableBroadcast() {
        karaokePanel = new TableBroadcastView(getContext());
        karaokePanel.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams broadcastParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(karaokePanel, broadcastParams);
    }

    private void initCavcaQrcode() {
        qrcodePanel = new SignQrcodeView(getContext());
        qrcodePanel.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams qrcodeParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        qrcodeParams.endToEnd = 0;
        qrcodeParams.startToStart = 0;
        qrcodeParams.topToTop = 0;
        // All four parent constraints with wrap-content size centre this panel in the content
        // area.
        qrcodeParams.bottomToBottom = 0;
        contentLayout.addView(qrcodePanel, qrcodeParams);
    }

    private void initCavcaBackground() {
        cavcaQrcodePanel = new PayQrcodeView(getContext());
        cavcaQrcodePanel.setVisibility(GONE);
        ConstraintLayout.LayoutParams backgroundParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the top-start corner only, with no margins.
        backgroundParams.startToStart = 0;
        backgroundParams.topToTop = 0;
        contentLayout.addView(cavcaQrcodePanel, backgroundParams);
    }

    @Override
    public void setup(FrameLayout videoHolder, MuseVolumeController volumeController, PresentationManager presentationController, AppDatabase2 appDatabase, boolean isClient, int volume) {
        // Seeds the status icons with the controller's current volume, truncated to an int, and
        // its mixed-volume value, before any setVolumeState call arrives.
        statusView.a((int) volumeController.getCurrentVolume(), volumeController.getMixedVolume());

        // A new binder is built on each call and bound to this view. The lifecycle methods and
        // attachLayout depend on it existing.
        playbackController = new VideoLayoutBinder(appDatabase);
        playbackController.bind(this);
    }

    @Override
    public void bindLayoutListener(VideoPanelState videoPanelState, VideoPanelMode listener) {
        this.layoutListener = listener;
    }

    @Override
    public void setScroll(String content) {
        headerView.setScroll(content);
    }

    @Override
    public void setVerticalScroll(DownloadState state) {
        headerView.setVerticalScroll(state);
    }

    /**
     * Only the title and content reach the header.
     */
    @Override
    public void setHeaderInfo(boolean isFullscreen, String title, String content) {
        headerView.setInfo(title, content);
    }

    @Override
    public VideoLayoutView getAuxiliarySurfaceView() {
        return auxiliarySurface;
    }

    @Override
    public void setLogo(String url) {
        headerView.setLogo(url);
    }

    @Override
    public void setQrcode(String url) {
        mainQrcodeView.setQrcode(url);
    }

    @Override
    public void setQrcode(MobileQrcode mobileQrcode) {
        mainQrcodeView.setQrcode(mobileQrcode);
    }

    @Override
    public MuseLyricView getLyricView() {
        return lyricView;
    }

    @Override
    public void showLyric(Lyric lyric) {
        // The flag is set before forwarding, so setMuseLyricViewVisible acts from this point on.
        lyricShown = true;
        lyricView.a(lyric);
    }

    @Override
    public void hideLyric() {
        lyricShown = false;
        lyricView.b();
    }

    @Override
    public void setMuseLyricViewVisible(boolean visible) {
        // While no lyric is shown, visibility requests are ignored. This keeps a hidden lyric from
        // reappearing, for example when a panel closes.
        if (!lyricShown) return;

        if (visible) {
            lyricView.c();
        } else {
            lyricView.d();
        }
    }

    @Override
    public void seekLyric(long time) {
        lyricView.a(time);
    }

    @Override
    public void showLoading() {
        playerStateView.showLoading();
    }

    @Override
    public void hideLoading() {
        playerStateView.hideLoading();
    }

    @Override
    public void showError(String errMsg) {
        playerStateView.showError(errMsg);
    }

    /**
     * The branch depends on the mask's visibility at call time. The actual change is posted, so it
     * takes effect on the UI thread afterwards.
     */
    @Override
    public void toggleMask() {
        if (maskView.getVisibility() == VISIBLE) {
            hideMask();
        } else {
            showMask();
        }
    }

    @Override
    public void showMask() {
        // Posting runs the change on the UI thread, so callers on other threads can use this
        // method; listeners hear of the change only after the view updates.
        post(this::showMaskPosted);
    }

    private void showMaskPosted() {
        maskView.setVisibility(View.VISIBLE);
        if (layoutListener != null) {
            layoutListener.onMaskVisibilityChanged(true);
        }
    }

    @Override
    public void hideMask() {
        post(this::hideMaskPosted);
    }

    private void hideMaskPosted() {
        maskView.setVisibility(View.GONE);
        if (layoutListener != null) {
            layoutListener.onMaskVisibilityChanged(false);
        }
    }

    @Override
    public void onMediaChanged(Media media, boolean fullscreen) {
        // Removes the black background set in initViews under the same flag.
        if (AppConfig.UiConfig.player.showPresentationInMainActivity) {
            contentLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        }
        // This statusView call runs for every media change. The per-media call below is made only
        // in fullscreen, for non-null media that is a song or a user MV, audio or video.
        statusView.b();
        if (fullscreen && media != null && (media.isSong() || media.isUserMv() || media.isUserAudio() || media.isUserVideo())) {
            statusView.a(media);
        }
    }

    @Override
    public void hideStatusIcons() {
        statusView.c();
    }

    @Override
    public void updateCloudStatus(Media media) {
        // The first statusView call happens only for media stored in the cloud, while the second
        // happens for every call, including a null media. showCloudIcon calls the same method as
        // the cloud branch on its own.
        if (media != null && media.isInCloud()) {
            statusView.d();
        }

        statusView.e();
    }

    @Override
    public void showCloudIcon() {
        statusView.d();
    }

    /**
     * Nothing happens when the argument is false. Only true forwards the origin vocal mode to the
     * status view.
     */
    @Override
    public void setOriginMode(boolean fullscreen) {
        if (fullscreen) {
            statusView.a(VocalMode.ORIGIN);
        }
    }

    @Override
    public void setAccompMode(boolean fullscreen) {
        if (fullscreen) {
            statusView.a(VocalMode.ACCOMP);
        }
    }

    @Override
    public void setVolumeState(int volume, boolean mixed) {
        // A volume of 0 takes its own statusView call. Any other value passes the volume and the
        // mixed flag, for example 30 and true.
        if (volume == 0) {
            statusView.f();
        } else {
            statusView.a(volume, mixed);
        }
    }

    @Override
    public void setMicVolume(int volume) {
        statusView.a(volume);
    }

    @Override
    public void onToneUp(int tone) {
        statusView.a(VocalMode.TONE_INCR, tone);
    }

    @Override
    public void onToneDown(int tone) {
        statusView.a(VocalMode.TONE_DECR, tone);
    }

    /**
     * Reset, male and female pass a tone of 0; only the up and down calls carry the caller's
     * value.
     */
    @Override
    public void onToneReset() {
        statusView.a(VocalMode.TONE_STD, 0);
    }

    @Override
    public void onToneMale() {
        statusView.a(VocalMode.TONE_MALE, 0);
    }

    @Override
    public void onToneFemale() {
        statusView.a(VocalMode.TONE_FEMALE, 0);
    }

    /**
     * Arguments reach statusView in the order received: singer first here, but orderer first in
     * updateSongInfo and appendSongInfo.
     */
    @Override
    public void setSongInfo(String singer, String orderer) {
        statusView.a(singer, orderer);
    }

    @Override
    public void updateSongInfo(String orderer, String singer) {
        statusView.b(orderer, singer);
    }

    @Override
    public void appendSongInfo(String orderer, String singer) {
        statusView.c(orderer, singer);
    }

    @Override
    public void setAutoLight(boolean fullscreen) {
        statusView.a(fullscreen);
    }

    @Override
    public void showAiText(String str) {
        // The AI dialog is created on first use inside the shared dialog container. Later calls
        // reuse the same instance.
        if (ottDialog == null) {
            ottDialog = new AiActionDialog(getContext(), dialogContainer);
        }
        ottDialog.showText(str);
    }

    @Override
    public void showSimilarResult(SingerSimilarResult result) {
        // When similarity display is disabled, the method returns before any dialog is created.
        if (!AppConfig.UiConfig.song.similar) return;
        if (ottDialog == null) {
            ottDialog = new AiActionDialog(getContext(), dialogContainer);
        }
        ottDialog.showHighlightedText(result);
    }

    @Override
    public void refreshAiText(String img) {
        if (ottDialog != null) {
            ottDialog.refreshText(img);
        }
    }

    @Override
    public void hideAiDialog() {
        if (ottDialog != null) {
            ottDialog.hide();
        }
    }

    @Override
    public void showOrderDialog(String movieFileName) {
        // baseDialog is always built in initDialogs, so the order-dialog methods need no null
        // check.
        baseDialog.show(movieFileName);
    }

    @Override
    public void updateOrderSongs(List<Song> newPageSongList, int maxPageIndex, int currentPageIndex, boolean fullscreen) {
        baseDialog.updateSongs(newPageSongList, maxPageIndex, currentPageIndex, fullscreen);
    }

    @Override
    public void showOrderInfo(String songName) {
        baseDialog.showInfo(songName);
    }

    @Override
    public void hideOrderDialog() {
        baseDialog.hide();
    }

    @Override
    public void showFireAlarm(String text) {
        fireAlarmView.show(text);
    }

    @Override
    public void updateFireAlarm(String text) {
        fireAlarmView.update(text);
    }

    @Override
    public void hideFireAlarm() {
        fireAlarmView.hide();
    }

    @Override
    public void setVideoLayout(float ratio, float widthFactor, float heightFactor) {
        // Posted so that getWidth and getHeight return measured sizes rather than zero before the
        // first layout pass.
        post(() -> layoutVideoSize(ratio, widthFactor, heightFactor));
    }

    private void layoutVideoSize(float ratio, float widthFactor, float heightFactor) {
        int width = getWidth();
        int height = getHeight();

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
        // ratio and both factors are percentages of this view's size. For a 1920×1080 view with
        // ratio 50 the content becomes 960×540. widthFactor 10 gives leftMargin 192 + (1920 −
        // 960)/2 = 672, and heightFactor 0 gives topMargin 0 + 270 = 270.
        int videoWidth = (int) (width * ratio / 100f);
        int videoHeight = (int) (height * ratio / 100f);
        params.width = videoWidth;
        params.height = videoHeight;
        params.leftMargin = (int) (width * widthFactor / 100f) + (width - videoWidth) / 2;
        params.topMargin = (int) (height * heightFactor / 100f) + (height - videoHeight) / 2;

        // The same params object is modified and then set again, so that a new layout pass picks
        // up the changed size and margins.
        contentLayout.setLayoutParams(params);
    }


    @Override
    public void attachLayout() {
        // There is no null check here, so setup must have run already.
        playbackController.attach();
    }

    @Override
    public void showLayout() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        // Each lifecycle call is forwarded only after setup has created the binder; before that,
        // the call is a no-op.
        if (playbackController != null) {
            playbackController.start();
        }
    }

    @Override
    public void onStop() {
        if (playbackController != null) {
            playbackController.stop();
        }
    }

    @Override
    public void onPause() {
        if (playbackController != null) {
            playbackController.pause();
        }
    }

    @Override
    public void onResume() {
        if (playbackController != null) {
            playbackController.resume();
        }
    }

    @Override
    public void onRelease() {
        if (playbackController != null) {
            playbackController.release();
        }
    }

    @Override
    public void onRefresh() {
        if (playbackController != null) {
            playbackController.refresh();
        }
    }

    @Override
    public void onDestroy() {
        if (playbackController != null) {
            playbackController.destroy();
        }
    }

    @Override
    public void setQRCodeVisibility(boolean fullscreen) {
        // The argument means show, whatever its name: true shows the main QR code and false hides
        // it.
        if (fullscreen) {
            mainQrcodeView.show();
        } else {
            mainQrcodeView.hide();
        }
    }

    @Override
    public void resetScore() {
        // The null check runs at call time, on the caller's thread. The posted method uses the
        // field later on the UI thread. The same pattern applies to every score method below.
        if (scoreView == null) return;

        post(this::resetScorePosted);
    }

    private void resetScorePosted() {
        scoreView.reset();
    }

    @Override
    public void setScoreEnabled(boolean enable) {
        if (scoreView == null) return;

        post(() -> setScoreEnabledPosted(enable));
    }

    private void setScoreEnabledPosted(boolean enable) {
        scoreView.enableScore(enable);
    }

    @Override
    public void setSongMidiInfo(MidiSong midiSong) {
        if (scoreView == null) return;

        post(() -> setSongMidiInfoPosted(midiSong));
    }

    private void setSongMidiInfoPosted(MidiSong midiSong) {
        scoreView.setSongMidiInfo(midiSong);
    }

    @Override
    public void setMaxScore(int maxScore) {
        if (scoreView == null) return;

        post(() -> setMaxScorePosted(maxScore));
    }

    private void setMaxScorePosted(int maxScore) {
        scoreView.setMaxScore(maxScore);
    }

    @Override
    public void setScoreResult(ScoreResult result) {
        if (scoreView == null) return;

        post(() -> setScoreResultPosted(result));
    }

    private void setScoreResultPosted(ScoreResult result) {
        scoreView.setScoreResult(result);
    }

    @Override
    public void updatePitch(PitchPoint pitchPoint, MidiSong midiSong) {
        if (scoreView == null) return;

        post(() -> updatePitchPosted(pitchPoint, midiSong));
    }

    private void updatePitchPosted(PitchPoint pitchPoint, MidiSong midiSong) {
        scoreView.updatePitch(pitchPoint, midiSong);
    }

    @Override
    public void setScoreTime(long songPlayTime) {
        if (scoreView == null) return;

        post(() -> setScoreTimePosted(songPlayTime));
    }

    private void setScoreTimePosted(long songPlayTime) {
        scoreView.setTime(songPlayTime);
    }

    @Override
    public boolean isScoreResultShown() {
        // Reports false when scoring is not configured and no result view exists.
        return scoreResultView == null ? false : scoreResultView.isResultShown();
    }

    @Override
    public void setScoreResultViewListener(ScoreResultView.ViewStatusListener listener) {
        if (scoreResultView == null) return;

        scoreResultView.setViewStatusListener(listener);
    }

    @Override
    public void updateScoreResult() {
        if (scoreResultView == null) return;

        post(this::updateScoreResultPosted);
    }

    private void updateScoreResultPosted() {
        // The record shown comes from AppConfig.getSongRecord rather than from setScoreRecord's
        // argument.
        scoreResultView.show(AppConfig.getSongRecord());
    }

    @Override
    public void setScoreRecord(SongRecord record) {
        if (scoreResultView == null) return;

        post(() -> setRecordPosted(record));
    }

    private void setRecordPosted(SongRecord record) {
        scoreResultView.setRecord(record);
    }

    @Override
    public void setScoreResultVisible(boolean visible) {
        if (scoreResultView == null) return;

        post(() -> setScoreResultVisiblePosted(visible));
    }

    private void setScoreResultVisiblePosted(boolean visible) {
        scoreResultView.setResultVisible(visible);
    }

    @Override
    public void showComments(int time, List<SongComment> commentList, SongOpenScene.OnHideListener onHideListener) {
        if (commentView != null) {
            // A time of zero or less uses the untimed show, for example 0 → show. Any positive
            // time goes to showTimed, for example 5 → showTimed(5, …).
            if (time <= 0) {
                commentView.show(commentList, onHideListener);
            } else {
                commentView.showTimed(time, commentList, onHideListener);
            }
        }
    }

    @Override
    public void hideComments() {
        if (commentView != null) {
            commentView.hideView();
        }
    }

    @Override
    public void showBgMusic() {
        bgMusicView.setVisibility(View.VISIBLE);
        // A drawable already set is reused and only restarted. Without one, the asset is decoded
        // and the animation starts in the completion callback.
        Drawable drawable = bgMusicView.getDrawable();
        if (drawable == null) {
            SVGAParser.Companion.shareParser().decodeFromAssets("animation/background_music/bg_music.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                    SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                    bgMusicView.setImageDrawable(drawable);
                    bgMusicView.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        } else {
            bgMusicView.startAnimation();
        }
    }

    @Override
    public void hideBgMusic() {
        // The animation is stopped before the view is hidden and cleared.
        bgMusicView.stopAnimation();
        bgMusicView.setVisibility(View.GONE);
        bgMusicView.clear();
    }

    @Override
    public void pauseBgMusic() {
        // Both pause and resume act only while the view is visible, so a hidden background
        // animation is not started again.
        if (bgMusicView != null && bgMusicView.getVisibility() == View.VISIBLE) {
            bgMusicView.pauseAnimation();
        }
    }

    @Override
    public void resumeBgMusic() {
        if (bgMusicView != null && bgMusicView.getVisibility() == View.VISIBLE) {
            bgMusicView.startAnimation();
        }
    }

    @Override
    public void showHint(String message) {
        if (hintTextView != null) {
            hintTextView.setText(message);
            hintTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideHint() {
        if (hintTextView != null) {
            hintTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSingGuide() {
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSingGuide() {
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTableBroadcast(String nickname, String mcText, TableBroadcastView.OnHideListener onHideListener) {
        if (karaokePanel != null) {
            karaokePanel.show(nickname, mcText, onHideListener);
        }
    }

    @Override
    public void hideTableBroadcast() {
        if (karaokePanel != null) {
            karaokePanel.hide();
        }
    }

    @Override
    public boolean isTableBroadcastShown() {
        return karaokePanel != null && karaokePanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLicenseQrcode(String url) {
        // Builds and centres the panel only when none exists. A second call while it is attached
        // does nothing, so the URL from the first call stays on screen.
        if (ottDialogPanel == null) {
            ottDialogPanel = new LicenseQrView(getContext());
            ConstraintLayout.LayoutParams panelParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            panelParams.startToStart = 0;
            panelParams.topToTop = 0;
            panelParams.endToEnd = 0;
            panelParams.bottomToBottom = 0;
            contentLayout.addView(ottDialogPanel, panelParams);
            ottDialogPanel.showQrcode(url);
        }
    }

    @Override
    public void hideLicenseQrcode() {
        if (ottDialogPanel != null) {
            // The panel is removed and the field cleared, so the next showLicenseQrcode builds a
            // fresh panel with the new URL.
            contentLayout.removeView(ottDialogPanel);
            ottDialogPanel = null;
        }
    }

    @Override
    public void showSignQrcode(String url) {
        // This panel is created only when supportCavca is on, so the method depends on that flag.
        qrcodePanel.setVisibility(View.VISIBLE);
        qrcodePanel.setQrcode(url);
    }

    @Override
    public void hideSignQrcode() {
        qrcodePanel.setVisibility(View.GONE);
    }

    @Override
    public void showCavcaQrcode(String url, CavcaQrcodeBg cavcaQrcodeBg) {
        // The data is set before the panel becomes visible, so it first appears with the new URL
        // and background.
        cavcaQrcodePanel.setData(url, cavcaQrcodeBg);
        cavcaQrcodePanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCavcaQrcode() {
        cavcaQrcodePanel.setVisibility(View.GONE);
    }

    /**
     * The song and playback event callbacks in this layout have empty bodies, so these events
     * change nothing here.
     */
    @Override
    public void onSongPrepared() {

    }

    @Override
    public void onSongStarted() {

    }

    @Override
    public void onSongPaused() {

    }

    @Override
    public void onSongResumed() {

    }

    @Override
    public void onSongEnd() {

    }

    @Override
    public void onPlaybackEnd() {

    }

    /**
     * Always false, so this layout never reports playback as blocked.
     */
    @Override
    public boolean isPlaybackBlocked() {
        return false;
    }

    /**
     * Returns null. This layout holds no video view of its own, so callers must handle a null
     * result.
     */
    @Override
    public MuseVideoView getVideoView() {
        return null;
    }

    @Override
    public void onTitleChanged(SongTitle songTitle, String fileName) {

    }

    @Override
    public void onMediaLoaded(Media media) {

    }

    @Override
    public void setFullscreenDelay(int delay) {

    }

    @Override
    public void setControlSource(ControlSource source) {

    }

    @Override
    public void setLayoutClickListener(View.OnClickListener onClickListener) {

    }

    @Override
    public void onPlaybackReset() {

    }

    /**
     * The view itself serves as the layout that callers attach.
     */
    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void onMediaRemoved(Media media) {

    }
}
