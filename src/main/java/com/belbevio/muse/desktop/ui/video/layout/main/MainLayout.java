/*
 * Builds the main video screen: a full-size player with header, QR code, lyric, status, score,
 * comment and tip overlays stacked above it in the order initViews adds them. Several overlays
 * exist only when AppConfig turns their feature on. The constructor creates every child, but setup
 * must run before any click, focus change or fullscreen call, because it creates the
 * layoutController that those paths read. Most MainLayoutView methods forward to one overlay, and
 * the score methods post their work to the view's message queue. Fullscreen changes come back from
 * the controller as onEnterFullscreen and onExitFullscreen, which restyle the overlays and move
 * key focus, while listener receives header, status, control-bar and fullscreen events.
 */
package com.belbevio.muse.desktop.ui.video.layout.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.MobileQrcode;
import com.belbevio.muse.desktop.common.bean.SongComment;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.view.SongOpenScene;
import com.belbevio.muse.desktop.common.view.TestModeView;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.feature.marquee.DownloadState;
import com.belbevio.muse.desktop.ui.video.BaseVideoView;
import com.belbevio.muse.desktop.ui.video.ControlSource;
import com.belbevio.muse.desktop.ui.video.TvControlLayout;
import com.belbevio.muse.desktop.ui.video.VocalMode;
import com.belbevio.muse.desktop.ui.video.presentation.PresentationManager;
import com.belbevio.muse.desktop.ui.video.layout.main.controller.LayoutController;
import com.belbevio.muse.desktop.ui.video.layout.main.controller.LayoutControllerImpl;
import com.belbevio.muse.desktop.ui.video.layout.main.controller.MainLayoutView;
import com.belbevio.muse.desktop.ui.video.layout.main.view.PlayTipView;
import com.belbevio.muse.desktop.ui.video.layout.main.view.QrcodeView;
import com.belbevio.muse.desktop.ui.video.layout.main.view.VideoHeaderView;
import com.belbevio.muse.desktop.ui.video.layout.ott.VideoPanelMode;
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;
import com.belbevio.muse.desktop.ui.video.videoview.MuseVideoView;
import com.belbevio.muse.desktop.ui.video.view.PlayerStateView;
import com.belbevio.muse.desktop.ui.video.view.StatusView;
import com.belbevio.muse.lyric.MuseLyricView;
import com.belbevio.muse.lyric.model.Lyric;
import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.PitchPoint;
import com.belbevio.score.model.ScoreResult;
import com.belbevio.score.model.SongRecord;
import com.belbevio.score.view.AltScoreView;
import com.belbevio.score.view.ScoreResultView;
import com.belbevio.score.view.ScoreView;
import com.belbevio.muse.desktop.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainLayout extends BaseVideoView implements MainLayoutView {

    /**
     * Kept from the constructor; a few builders take dimensions and resources from it, while the
     * others call getContext().
     */
    private Context context;
    protected MuseVideoView videoView;
    /**
     * Null until setup runs, yet onClickLayout, onFocusChanged, handleBack and every fullscreen
     * check read it, so setup has to be called before the layout is clicked, focused or resized
     * into fullscreen.
     */
    protected LayoutController layoutController;
    protected StatusView statusView;
    /**
     * Null until setPanelListener is called, which is why the header, QR code, player-state and
     * control-bar paths check it before forwarding.
     */
    protected VideoPanelState listener;
    private VideoHeaderView headerView;
    private QrcodeView qrCodeView;
    private MuseLyricView lyricView;
    private SVGAImageView bgMusicView;
    private TestModeView testModeView;
    private PlayerStateView playerStateView;
    private TvControlLayout tvControlLayout;
    private ScoreView scoreView;
    private AltScoreView altScoreView;
    private ScoreResultView scoreResultView;
    private SongOpenScene commentView;
    private TextView footerTipView;
    private View selectedBorderView;
    /**
     * Cleared by showRemoteCtrlTip on its first successful run, and nothing sets it back to true.
     */
    private boolean remoteCtrlTipPending = true;
    /**
     * Set only by useAltScoreView and never cleared. While it is true, reset, MIDI status, max
     * score and score updates go to altScoreView instead of scoreView.
     */
    private boolean useAltScore = false;

    public MainLayout(Context context) {
        this(context, null);
    }

    public MainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is focusable and blocks its descendants, so remote-key focus lands on the layout
     * itself rather than on a child button. showTvControl relaxes this only while the control bar
     * is up.
     */
    public MainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setBackgroundResource(R.drawable.bg_video_main_layout);
        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        initViews();
    }

    /**
     * Children added later draw above earlier ones, so the video sits at the bottom and the
     * selected border on top. The header must be added before the QR code, whose params anchor on
     * the header's id. Optional overlays stay null when their flag is off, which is why later
     * methods null-check scoreView, altScoreView, scoreResultView, commentView and footerTipView.
     */
    private void initViews() {
        addVideoView();
        addSvgaView();
        addHeaderView();
        addQrCodeView();
        addLyricView();
        if (AppConfig.uiConfig.ui.testMode) {
            addTestModeView();
        }
        addPlayerStateView();
        addStatusView();
        addTvControlView();
        if (AppConfig.uiConfig.song.score) {
            addScoreViews();
        }
        if (AppConfig.uiConfig.song.comment) {
            addCommentView();
        }
        if (AppConfig.uiConfig.focus.showRemoteCtrlFullscreenTip) {
            scheduleFocusTip();
        }
        if (AppConfig.uiConfig.paySing) {
            addPaySingTip();
        }
        addSelectedBorder();
        setOnClickListener(this::onClickLayout);
        setupFocusListener();
    }

    /**
     * On a windowed layout a tap enters fullscreen. In fullscreen the tap toggles the control bar
     * when showFullScreenPlayCtrl is set; otherwise it leaves fullscreen.
     */
    private void onClickLayout(View v) {
        if (layoutController.isFullscreen()) {
            if (AppConfig.uiConfig.ui.showFullScreenPlayCtrl) {
                toggleTvControl();
            } else {
                layoutController.exitFullscreen();
            }
        } else {
            enterFullscreen();
        }
    }

    /**
     * The video is added first at MATCH_PARENT size, so every later overlay draws over it. It is
     * made non-focusable so that it never takes key focus away from the layout.
     */
    private void addVideoView() {
        videoView = new MuseVideoView(getContext());
        videoView.setFocusable(false);
        ConstraintLayout.LayoutParams videoParams = new ConstraintLayout.LayoutParams(-1, -1);
        addView(videoView, videoParams);
    }

    private void addSvgaView() {
        bgMusicView = new SVGAImageView(getContext());
        bgMusicView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgMusicView.setVisibility(GONE);
        // A size of 0 means match-constraint, and with all four sides pinned to the parent the
        // view fills it. It starts GONE until startBackgroundAnimation shows it.
        ConstraintLayout.LayoutParams svgaParams = new ConstraintLayout.LayoutParams(0, 0);
        svgaParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        svgaParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        svgaParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        svgaParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(bgMusicView, svgaParams);
    }

    private void addHeaderView() {
        headerView = new VideoHeaderView(getContext());
        // The generated id is needed because qrCodeView's params use topToBottom on this view.
        headerView.setId(View.generateViewId());
        headerView.prepare();
        headerView.setFocusable(false);
        headerView.setListener(new VideoHeaderView.Listener() {
            @Override
            public void onPrimaryClick() {
                if (null != listener) {
                    listener.onHeaderPrimaryClick();
                }
            }

            @Override
            public void onSecondaryClick() {
                if (null != listener) {
                    listener.onHeaderSecondaryClick();
                }
            }
        });

        // The header spans the full width between the parent edges and is 70dp tall. It gets a
        // 16dp start margin only on wide-margin layouts.
        ConstraintLayout.LayoutParams headerParams = new ConstraintLayout.LayoutParams(0, DensityUtils.dpToPx(getContext(), 70));
        headerParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        headerParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        headerParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        if (AppConfig.useWideMargins()) {
            headerParams.setMarginStart(DensityUtils.dpToPx(context, 16));
        }
        addView(headerView, headerParams);
    }

    private void addQrCodeView() {
        qrCodeView = new QrcodeView(getContext());
        qrCodeView.setFullscreen(false);
        // With paySing on, a tap on the QR code fires the same secondary callback as the header.
        if (AppConfig.uiConfig.paySing) {
            qrCodeView.setOnClickListener(this::onQrCodeClick);
        }
        if (!AppConfig.uiConfig.qrCode.show) {
            qrCodeView.hideQrcode();
        }

        // The QR code uses wrap-content size and hangs 6dp below the header at the parent end. Its
        // end margin is 25dp on wide-margin layouts and 10dp otherwise.
        ConstraintLayout.LayoutParams qrParams = new ConstraintLayout.LayoutParams(-2, -2);
        qrParams.topToBottom = headerView.getId();
        qrParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        if (AppConfig.useWideMargins()) {
            qrParams.setMarginEnd(DensityUtils.dpToPx(getContext(), 25));
        } else {
            qrParams.setMarginEnd(DensityUtils.dpToPx(getContext(), 10));
        }
        qrParams.topMargin = DensityUtils.dpToPx(getContext(), 6);
        addView(qrCodeView, qrParams);
    }

    private void onQrCodeClick(View v) {
        if (null != listener) {
            listener.onHeaderSecondaryClick();
        }
    }

    private void addLyricView() {
        lyricView = new MuseLyricView(getContext());
        lyricView.setVisibility(GONE);
        ConstraintLayout.LayoutParams lyricParams = new ConstraintLayout.LayoutParams(0, 0);
        lyricParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lyricParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        lyricParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lyricParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // A bias of 1 pushes the lyric box to the bottom of the space left by its margins, and 0.6
        // on compact layouts lifts it above the bottom.
        lyricParams.verticalBias = AppConfig.isCompactLayout() ? 0.6f : 1f;
        lyricParams.matchConstraintPercentWidth = 0.9f;
        // With the "h," prefix, height is derived from width as 5/23 of it, and the width is 90%
        // of the parent. For example, a 1000px-wide parent gives a 900px-wide lyric box about
        // 196px tall.
        lyricParams.dimensionRatio = "h,23:5";
        lyricParams.setMargins(
            DensityUtils.dpToPx(getContext(), 70),
            0,
            DensityUtils.dpToPx(getContext(), 70),
            DensityUtils.dpToPx(getContext(), 20)
        );
        addView(lyricView, lyricParams);
    }

    private void addTestModeView() {
        testModeView = new TestModeView(getContext());
        ConstraintLayout.LayoutParams testParams = new ConstraintLayout.LayoutParams(0, 0);
        testParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        testParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        testParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        testParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(testModeView, testParams);
    }

    private void addPlayerStateView() {
        playerStateView = new PlayerStateView(getContext());
        playerStateView.setErrTextSize(14);
        // The state button shows unless AppConfig hides it, but a double-screen player always
        // shows it.
        playerStateView.setShowButton(!AppConfig.hidePlayerStateButton() || AppConfig.uiConfig.player.doubleScreen);
        playerStateView.setListener(new PlayerStateView.Listener() {
            @Override
            public void onButtonClick() {
                if (null != listener) {
                    listener.onPlayerStateButtonClick();
                }
            }
        });
        ConstraintLayout.LayoutParams stateParams = new ConstraintLayout.LayoutParams(0, 0);
        stateParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        stateParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        stateParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        stateParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(playerStateView, stateParams);
    }

    private void addStatusView() {
        statusView = new StatusView(getContext());
        ConstraintLayout.LayoutParams statusParams = new ConstraintLayout.LayoutParams(0, 0);
        statusParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        statusParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        statusParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        statusParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(statusView, statusParams);
    }

    private void addTvControlView() {
        tvControlLayout = new TvControlLayout(getContext());
        tvControlLayout.setVisibility(View.GONE);
        tvControlLayout.setVisibleChangeListener(new TvControlLayout.VisibleChangeListener() {
            @Override
            public void onShow() {
                // The QR code appears alongside the bar only when both qrCode.show and
                // showWithCtrlLayout are set.
                if (AppConfig.uiConfig.qrCode.show
                    && AppConfig.uiConfig.qrCode.showWithCtrlLayout) {
                    qrCodeView.showQrcode();
                }
                if (listener != null) {
                    listener.onTvControlVisibleChanged(true);
                }
            }

            @Override
            public void onHide() {
                // In fullscreen, a QR code tied to the bar hides with it. In window mode the QR
                // code comes back, unless overlays are hidden in window mode.
                if (layoutController.isFullscreen()) {
                    if (AppConfig.uiConfig.qrCode.show
                        && AppConfig.uiConfig.qrCode.showWithCtrlLayout) {
                        qrCodeView.hideQrcode();
                    }
                } else {
                    if (AppConfig.uiConfig.qrCode.show) {
                        if (!AppConfig.hideOverlaysInWindow()) {
                            qrCodeView.showQrcode();
                        } else {
                            qrCodeView.hideQrcode();
                        }
                    }
                }
                // Blocking descendants again and, in key focus mode, retaking focus stops key
                // focus from staying on a button of the hidden bar. The focus request is skipped
                // when overlays are hidden in window mode.
                setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                if (!AppConfig.hideOverlaysInWindow() && CommonConfig.keyFocusMode) {
                    requestFocus();
                }
                if (listener != null) {
                    listener.onTvControlVisibleChanged(false);
                }
            }
        });

        // The bar is wrap-content, centred horizontally and 60dp below the top edge.
        ConstraintLayout.LayoutParams controlParams = new ConstraintLayout.LayoutParams(-2, -2);
        controlParams.topMargin = DensityUtils.dpToPx(getContext(), 60);
        controlParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        controlParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        controlParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(tvControlLayout, controlParams);
    }

    private void addScoreViews() {
        scoreView = new ScoreView(getContext());
        // The id lets altScoreView pin its top and bottom to this view.
        scoreView.setId(View.generateViewId());
        scoreView.setVisibility(INVISIBLE);
        // The score view is full width with wrap-content height. A bias of 0.95 puts it near the
        // bottom on compact layouts, and 0.35 puts it above the middle otherwise.
        ConstraintLayout.LayoutParams scoreParams = new ConstraintLayout.LayoutParams(0, -2);
        scoreParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        scoreParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        scoreParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        scoreParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        scoreParams.verticalBias = AppConfig.isCompactLayout() ? 0.95f : 0.35f;
        addView(scoreView, scoreParams);

        altScoreView = new AltScoreView(getContext());
        altScoreView.setVisibility(GONE);
        ConstraintLayout.LayoutParams altScoreParams = new ConstraintLayout.LayoutParams(-2, -2);
        altScoreParams.leftMargin = DensityUtils.dpToPx(getContext(), 15);
        // Pinning both the top and bottom to scoreView centres altScoreView vertically on it, 15dp
        // in from the parent start.
        altScoreParams.topToTop = scoreView.getId();
        altScoreParams.bottomToBottom = scoreView.getId();
        altScoreParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(altScoreView, altScoreParams);

        scoreResultView = new ScoreResultView(getContext());
        scoreResultView.setAutoSize(true);
        scoreResultView.prepare();
        scoreResultView.setVisibility(GONE);
        scoreResultView.reset();
        ConstraintLayout.LayoutParams resultParams;
        // On compact layouts the result panel is 300dp tall and centred vertically; elsewhere it
        // covers the whole layout.
        if (AppConfig.isCompactLayout()) {
            resultParams = new ConstraintLayout.LayoutParams(-1, DensityUtils.dpToPx(getContext(), 300));
            resultParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            resultParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            resultParams = new ConstraintLayout.LayoutParams(-1, -1);
        }
        addView(scoreResultView, resultParams);
    }

    private void addCommentView() {
        commentView = new SongOpenScene(getContext());
        commentView.setAutoSize(true);
        // INVISIBLE rather than GONE, so the view keeps its laid-out size before it is first
        // shown.
        commentView.setVisibility(View.INVISIBLE);
        ConstraintLayout.LayoutParams commentParams = new ConstraintLayout.LayoutParams(-1, -1);
        commentParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        commentParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        commentParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        commentParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(commentView, commentParams);
    }

    /**
     * The footer tip sits 16dp from the start and 12dp above the bottom. It starts empty, and
     * setFooterTip fills it.
     */
    private void addPaySingTip() {
        ConstraintLayout.LayoutParams tipParams = new ConstraintLayout.LayoutParams(-2, -2);
        tipParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        tipParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        tipParams.leftMargin = DensityUtils.dpToPx(context, 16);
        tipParams.bottomMargin = DensityUtils.dpToPx(context, 12);

        footerTipView = new TextView(context);
        footerTipView.setShadowLayer(1, 1, 1, context.getResources().getColor(R.color.color_black));
        footerTipView.setTextColor(context.getResources().getColor(R.color.color_white_3));
        footerTipView.setTextSize(context.getResources().getDimension(R.dimen.text_size_12));
        addView(footerTipView, tipParams);
    }

    /**
     * Starts GONE; the focus listener shows it only while the windowed layout holds focus.
     */
    private void addSelectedBorder() {
        selectedBorderView = new View(getContext());
        selectedBorderView.setVisibility(View.GONE);
        selectedBorderView.setBackgroundResource(R.drawable.ott_bg_tv_layout_selected);
        ConstraintLayout.LayoutParams borderParams = new ConstraintLayout.LayoutParams(-2, -2);
        addView(selectedBorderView, borderParams);
    }

    @Override
    public void setup(FrameLayout larLayout,
                      MuseVolumeController volumeController,
                      PresentationManager presentationManager,
                      AppDatabase2 database,
                      boolean touchOff,
                      int fullscreenDelay) {
        // The controller receives this layout both as its constructor view and through attach. The
        // initial fullscreen delay can be replaced later through setFullscreenDelay.
        layoutController = new LayoutControllerImpl(larLayout, this, fullscreenDelay);
        layoutController.attach(this);
        videoView.setVolumeManager(volumeController);
        // These status callbacks call listener without a null check, so setPanelListener is
        // expected to have run before statusView fires them.
        statusView.setStatusViewListener(new StatusView.StatusViewListener() {
            @Override
            public void onShow() {
                listener.onStatusPrimaryClick();
            }

            @Override
            public void onHide() {
                listener.onStatusSecondaryClick();
            }
        });
        // The controller's current volume is truncated to int and passed to statusView together
        // with the mixed volume.
        statusView.a((int) volumeController.getCurrentVolume(), volumeController.getMixedVolume());
    }

    @Override
    public void setPanelListener(VideoPanelState listener, VideoPanelMode panelMode) {
        // The same listener object also receives the control bar's events.
        this.listener = listener;
        tvControlLayout.setListener(listener);
    }

    @Override
    public void setScroll(String msg) {
        headerView.setScroll(msg);
    }

    @Override
    public void refreshTvControl() {
        tvControlLayout.refresh();
    }

    @Override
    public void setVerticalScroll(DownloadState input) {
        headerView.setVerticalScroll(input);
    }

    @Override
    public void showHeaderInfo(boolean isLed, String ip, String msg) {
        if ((TextUtils.isEmpty(ip) && TextUtils.isEmpty(msg))
            || layoutController.isFullscreen()) {
            headerView.setInfo(ip, msg);
            if (isLed) {
                playerStateView.setSpeed(msg);
            }
        }
    }

    @Override
    public MuseVideoView getVideoView() {
        return videoView;
    }

    @Override
    public void setLogo(String url) {
        headerView.setLogo(url);
    }

    @Override
    public void setQrcode(String qrcode) {
        qrCodeView.setQrcode(qrcode);
    }

    @Override
    public void setQrcode(MobileQrcode input) {
        qrCodeView.setQrcode(input);
    }

    @Override
    public MuseLyricView getLyricView() {
        return lyricView;
    }

    @Override
    public void setLyric(Lyric lyric) {
        lyricView.a(lyric);
    }

    @Override
    public void resetLyric() {
        lyricView.b();
    }

    @Override
    public void updateLyricTime(long ms) {
        lyricView.a(ms);
    }

    @Override
    public void showPlayerState() {
        playerStateView.show();
    }

    @Override
    public void hidePlayerState() {
        playerStateView.hide();
    }

    @Override
    public void showPlayerMessage(String msg) {
        playerStateView.showMessage(msg);
    }

    @Override
    public void enterFullscreen() {
        layoutController.enterFullscreen();
    }

    @Override
    public void exitFullscreen() {
        layoutController.exitFullscreen();
    }

    @Override
    public void refreshLayoutState() {
        layoutController.refreshState();
    }

    @Override
    public boolean handleBack() {
        if (layoutController.isFullscreen()) {
            if (tvControlLayout.getVisibility() == View.VISIBLE) {
                hideTvControl();
                return true;
            }
            layoutController.exitFullscreen();
            return true;
        }
        return false;
    }

    @Override
    public void onMediaChanged(Media media, boolean isResume) {
        // b() always runs first. a(media) follows only for a resumed, non-null song or user MV,
        // audio or video, so a fresh non-resumed song or a null media gets b() alone.
        statusView.b();
        if (isResume && null != media &&
            (media.isSong() || media.isUserMv()
                || media.isUserAudio() || media.isUserVideo())) {
            statusView.a(media);
        }
    }

    @Override
    public void showPlayStatus() {
        statusView.e();
        tvControlLayout.setPlaying();
    }

    @Override
    public void showPauseStatus(Media media) {
        // Cloud media also gets the call that hideLoadingStatus makes before the paused text goes
        // out with an empty second argument.
        if (null != media && media.isInCloud()) {
            statusView.e();
        }
        statusView.a(getResources().getString(R.string.status_paused), "");
        tvControlLayout.setPaused();
    }

    @Override
    public void hideLoadingStatus() {
        statusView.e();
    }

    @Override
    public void onOriginVocal(boolean isInProgress) {
        // The vocal mode reaches statusView only while isInProgress is true, but the control bar
        // switches its mode either way.
        if (isInProgress) {
            statusView.a(VocalMode.ORIGIN);
        }
        tvControlLayout.setOriginMode();
    }

    @Override
    public void onAccompVocal(boolean isInProgress) {
        if (isInProgress) {
            statusView.a(VocalMode.ACCOMP);
        }
        tvControlLayout.setAccompMode();
    }

    @Override
    public void showVolume(int volume, boolean isMute) {
        if (volume == 0) {
            statusView.a(0, false);
        } else {
            statusView.a(volume, false);
        }
    }

    /** The mic volume shows on the mic ring of the status overlay. */
    @Override
    public void setMicVolume(int volume) {
        statusView.a(volume);
    }

    /** The mixed volume shows on the mixed ring; the player volume shows through showVolume. */
    @Override
    public void setVolumeState(int volume, boolean mixed) {
        // With mixed false nothing is forwarded.
        if (mixed) {
            statusView.a(volume, true);
        }
    }

    @Override
    public void showPitch(int pitch) {
        // Pitch and speed notices depend on CommonConfig.showTuneStatus, whereas the tone up, down
        // and preset methods below always reach statusView.
        if (CommonConfig.showTuneStatus) {
            statusView.a(VocalMode.TONE_INCR, pitch);
        }
    }

    @Override
    public void showSpeed(int speed) {
        if (CommonConfig.showTuneStatus) {
            // The speed value is formatted into the status_speed string, and an empty second
            // argument is passed.
            statusView.a(getResources().getString(R.string.status_speed, speed), "");
        }
    }

    @Override
    public void showToneUp(int delta) {
        statusView.a(VocalMode.TONE_INCR, delta);
    }

    @Override
    public void showToneDown(int delta) {
        statusView.a(VocalMode.TONE_DECR, delta);
    }

    @Override
    public void showToneStandard() {
        statusView.a(VocalMode.TONE_STD, 0);
    }

    @Override
    public void showToneMale() {
        statusView.a(VocalMode.TONE_MALE, 0);
    }

    @Override
    public void showToneFemale() {
        statusView.a(VocalMode.TONE_FEMALE, 0);
    }

    @Override
    public void showStatusMessage(String icon, String text) {
        statusView.a(text, "");
    }

    @Override
    public void showStatusTip(String icon, String text) {
        statusView.a(text, "");
    }

    @Override
    public void setAutoLight(boolean isChanging) {
        statusView.a(isChanging);
    }

    @Override
    public void showLayout() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void startLayoutController() {
        layoutController.start();
    }

    @Override
    public void stopLayoutController() {
        layoutController.stop();
    }

    @Override
    public void handleControl(ControlSource source) {
        layoutController.handleControl(source);
    }

    @Override
    public void setFullscreenDelay(int delayMs) {
        layoutController.setFullscreenDelay(delayMs);
    }

    @Override
    public void setQRCodeVisibility(boolean visible) {
        // The QR code hides when the feature is off or visible is false. It shows only when it is
        // not tied to the control bar and either window overlays are allowed or the layout is
        // fullscreen. With showWithCtrlLayout set it always hides here, and the bar's onShow
        // brings it back.
        if (!AppConfig.uiConfig.qrCode.show || !visible) {
            qrCodeView.hideQrcode();
        } else if (!AppConfig.uiConfig.qrCode.showWithCtrlLayout
            && (!AppConfig.hideOverlaysInWindow() || layoutController.isFullscreen())) {
            qrCodeView.showQrcode();
        } else {
            qrCodeView.hideQrcode();
        }
    }

    @Override
    public void resetScore() {
        // View.post queues the work on the main thread in call order, so the score methods that
        // post can be called from a scoring thread.
        post(this::refreshScore);
    }

    private void refreshScore() {
        if (useAltScore) {
            if (altScoreView != null) {
                altScoreView.reset();
                // The alt view also re-applies the current fullscreen state after its reset.
                altScoreView.applyFullscreen(layoutController.isFullscreen());
            }
        } else if (scoreView != null) {
            scoreView.reset();
        }
    }

    @Override
    public void setScoreMidiEnabled(boolean withMidi) {
        post(() -> applyScoreStatus(withMidi));
    }

    private void applyScoreStatus(boolean withMidi) {
        if (useAltScore) {
            if (altScoreView != null) {
                // The MIDI display is switched on only when withMidi is true; false does not
                // switch it off here, and showScore runs in both cases.
                if (withMidi) {
                    altScoreView.showMidi();
                }
                altScoreView.showScore();
            }
        } else if (scoreView != null) {
            scoreView.setMidiEnabled(withMidi);
        }
    }

    /** The live score shows while the songs are scored. */
    @Override
    public void setScoreEnabled(boolean enable) {
        post(() -> {
            if (scoreView != null) {
                scoreView.setVisibility(enable ? VISIBLE : INVISIBLE);
            }
        });
    }

    @Override
    public void useAltScoreView() {
        // There is no counterpart, so the switch lasts for the life of this layout.
        useAltScore = true;
    }

    @Override
    public void setSongMidiInfo(MidiSong midi) {
        post(() -> applySongMidi(midi));
    }

    private void applySongMidi(MidiSong midi) {
        // MIDI info, pitch and time updates always target scoreView, even when useAltScore is set,
        // and they are dropped when score views were never built.
        if (null == scoreView) return;
        scoreView.setSongMidiInfo(midi);
    }

    @Override
    public void setMaxScore(int max) {
        // Unlike the other score setters, this runs immediately on the caller's thread rather than
        // being posted.
        if (useAltScore) {
            if (null != altScoreView) {
                altScoreView.setMaxScore(max);
            }
        } else if (null != scoreView) {
            scoreView.setMaxScore(max);
        }
    }

    @Override
    public void updateScore(ScoreResult scoreResult) {
        post(() -> applyScoreUpdate(scoreResult));
    }

    private void applyScoreUpdate(ScoreResult r) {
        if (useAltScore) {
            if (altScoreView != null) {
                altScoreView.updateScore(r);
            }
        } else if (scoreView != null) {
            scoreView.updateScore(r);
        }
    }

    @Override
    public void updatePitch(PitchPoint pitchPoint, MidiSong midi) {
        post(() -> applyScoreDetail(pitchPoint, midi));
    }

    private void applyScoreDetail(PitchPoint pitchPoint, MidiSong midi) {
        if (null == scoreView) return;
        scoreView.updatePitch(pitchPoint, midi);
    }

    @Override
    public void updateScoreTime(long newAbsPos) {
        post(() -> applyScoreTime(newAbsPos));
    }

    private void applyScoreTime(long newAbsPos) {
        if (null == scoreView) return;
        scoreView.updateTime(newAbsPos);
    }

    @Override
    public boolean isScoreResultShowing() {
        // Reports false when the score feature is off and the result view was never built.
        if (null == scoreResultView) return false;
        return scoreResultView.isShowing();
    }

    @Override
    public void setScoreResultViewListener(ScoreResultView.ViewStatusListener listener) {
        if (null == scoreResultView) return;
        scoreResultView.setViewStatusListener(listener);
    }

    @Override
    public void showScoreResult() {
        post(this::postShowScoreResult);
    }

    private void postShowScoreResult() {
        // The display is posted a second time, so anything queued in between runs first. If a
        // caller calls showScoreResult and then setScoreRecord, the queue runs this method, then
        // the record, then displayScoreResult.
        if (null == scoreResultView) return;
        post(this::displayScoreResult);
    }

    private void displayScoreResult() {
        scoreResultView.show(AppConfig.getScoreResultOption());
    }

    @Override
    public void showScoreRank(SongRecord rank) {
        post(() -> applyScoreRank(rank));
    }

    private void applyScoreRank(SongRecord rank) {
        if (null == scoreResultView) return;
        scoreResultView.showRank(rank);
    }

    @Override
    public void setScoreRecord(SongRecord record) {
        post(() -> applyScoreRecord(record));
    }

    private void applyScoreRecord(SongRecord record) {
        if (null == scoreResultView) return;
        scoreResultView.setRecord(record);
    }

    @Override
    public void setScoreResultAuto(boolean isAuto) {
        post(() -> applyScoreResultAuto(isAuto));
    }

    private void applyScoreResultAuto(boolean isAuto) {
        if (null == scoreResultView) return;
        scoreResultView.setAuto(isAuto);
    }

    @Override
    public void showComments(int total, List<SongComment> comments, SongOpenScene.OnHideListener l) {
        if (commentView != null) {
            // A total of 0 or less shows the comments without a timer. A positive total such as 10
            // goes to showTimed with that value.
            if (total <= 0) {
                commentView.show(comments, l);
            } else {
                commentView.showTimed(total, comments, l);
            }
        }
    }

    @Override
    public void hideComments() {
        if (null != commentView) {
            commentView.hideView();
        }
    }

    @Override
    public void setFooterTip(String text) {
        // Null unless paySing built the footer tip, in which case the text is dropped.
        if (footerTipView != null) {
            footerTipView.setText(text);
        }
    }

    @Override
    public void startBackgroundAnimation() {
        // The view is made visible before the asynchronous decode, so it is already on screen when
        // the drawable arrives.
        bgMusicView.setVisibility(VISIBLE);
        // Load the animation once; later calls only restart it
        if (null == bgMusicView.getDrawable()) {
            SVGAParser.Companion.shareParser().decodeFromAssets("animation/background_music/bg_music.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // On success the decoded entity is wrapped in a drawable with an empty dynamic
                    // entity and started at once.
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
    public void stopBackgroundAnimation() {
        // The animation is stopped before the view is hidden and cleared.
        bgMusicView.stopAnimation();
        bgMusicView.setVisibility(GONE);
        bgMusicView.clear();
    }

    @Override
    public VideoLayoutView getAuxiliarySurfaceView() {
        // This layout has no auxiliary surface, so callers receive null.
        return null;
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void onMediaLoaded(Media media) {

    }

    @Override
    public void onMediaReleased(Media media) {

    }

    @Override
    public void pauseBackgroundAnimation() {
        // Both pause and resume act only while the view is visible, so they do nothing before
        // start or after stop.
        if (bgMusicView != null && bgMusicView.getVisibility() == VISIBLE) {
            bgMusicView.pauseAnimation();
        }
    }

    @Override
    public void resumeBackgroundAnimation() {
        if (bgMusicView != null && bgMusicView.getVisibility() == VISIBLE) {
            bgMusicView.startAnimation();
        }
    }

    private void scheduleFocusTip() {
        // Six seconds after construction the play tip appears. onError shows it as well, so a
        // failed timer does not suppress the tip.
        Observable.timer(6L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Long>() {
                @Override
                public void onNext(Long aLong) {
                    showPlayTip();
                }

                @Override
                public void onError(Throwable e) {
                    showPlayTip();
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onSubscribe(Disposable d) {
                }
            });
    }

    private void showPlayTip() {
        // The tip is anchored at the parent start and placed near the top by a 0.16 vertical bias,
        // then removed after eight seconds or on a timer error.
        PlayTipView tipView = new PlayTipView(getContext());
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-2, -2);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.verticalBias = 0.16f;
        addView(tipView, params);

        Observable.timer(8L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Long>() {
                @Override
                public void onNext(Long aLong) {
                    removeView(tipView);
                }

                @Override
                public void onError(Throwable e) {
                    removeView(tipView);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onSubscribe(Disposable d) {
                }
            });
    }

    // Shown at most once, when remote control focus is enabled
    private void showRemoteCtrlTip() {
        // Returns early if the tip has already been shown or remote-control focus is off.
        if (!remoteCtrlTipPending || !AppConfig.uiConfig.focus.remoteCtrl) {
            return;
        }
        remoteCtrlTipPending = false;
        // The bar is opened first so the key tip appears together with the controls it refers to.
        showTvControl();

        TextView tipView = new TextView(getContext());
        tipView.setGravity(Gravity.CENTER);
        int px10 = DensityUtils.dpToPx(getContext(), 10);
        // Padding is 20dp horizontally and 10dp vertically around the centred text.
        tipView.setPadding(px10 * 2, px10, px10 * 2, px10);
        tipView.setText(R.string.play_ctrl_key_tip);
        tipView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white_3));
        tipView.setTextSize(16);
        tipView.setBackgroundResource(R.drawable.ott_bg_play_ctrl_tip);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-2, -2);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        // Centred horizontally, three quarters of the way down, and removed after four seconds or
        // on a timer error.
        params.verticalBias = 0.75f;
        addView(tipView, params);

        Observable.timer(4, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Long>() {
                @Override
                public void onNext(Long aLong) {
                    removeView(tipView);
                }

                @Override
                public void onError(Throwable e) {
                    removeView(tipView);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onSubscribe(Disposable d) {
                }
            });
    }

    private void setupFocusListener() {
        setOnFocusChangeListener(this::onFocusChanged);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        // The border shows only when the windowed layout gains focus; losing focus or being
        // fullscreen hides it. The focusIn and focusOut effects are skipped entirely in
        // fullscreen.
        if (hasFocus && !layoutController.isFullscreen()) {
            showSelectedBorder();
        } else {
            hideSelectedBorder();
        }
        if (layoutController.isFullscreen()) {
            return;
        }
        if (hasFocus) {
            ViewClickUtils.focusIn(this);
        } else {
            ViewClickUtils.focusOut(this);
        }
    }

    private void showSelectedBorder() {
        // The visibility checks avoid repeated setVisibility calls when the border is already in
        // the wanted state.
        if (selectedBorderView.getVisibility() == GONE) {
            selectedBorderView.setVisibility(VISIBLE);
        }
    }

    private void hideSelectedBorder() {
        if (selectedBorderView.getVisibility() == VISIBLE) {
            selectedBorderView.setVisibility(GONE);
        }
    }

    private void toggleTvControl() {
        if (tvControlLayout.getVisibility() == VISIBLE) {
            hideTvControl();
        } else {
            showTvControl();
        }
    }

    private void hideTvControl() {
        tvControlLayout.hideControl();
        // Blocking descendants and, in key focus mode, taking focus back returns remote keys to
        // the layout once the bar is gone.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (CommonConfig.keyFocusMode) {
            requestFocus();
        }
    }

    private void showTvControl() {
        tvControlLayout.showControl();
        // FOCUS_BEFORE_DESCENDANTS lets the bar's buttons receive focus, and in key focus mode the
        // bar's default button takes it at once.
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        if (CommonConfig.keyFocusMode) {
            tvControlLayout.focusDefault();
        }
    }

    @Override
    public void onEnterFullscreen() {
        // The windowed focus effect and border are removed first, since neither applies in
        // fullscreen. The focus request and the one-time remote tip follow.
        ViewClickUtils.focusOut(this);
        hideSelectedBorder();
        requestFocusOnEnter();
        headerView.enterFullscreen();
        qrCodeView.applyFullscreenStyle();
        hideTvControl();
        if (lyricView.a()) {
            lyricView.g();
        }
        if (null != listener) {
            listener.onLayoutEnterFullscreen();
        }
        statusView.setFullscreen(true);
        // When overlays are hidden in window mode, fullscreen brings back the QR code (if
        // enabled), the status view and the player state, and onExitFullscreen hides them again.
        if (AppConfig.hideOverlaysInWindow()) {
            if (AppConfig.uiConfig.qrCode.show) {
                qrCodeView.showQrcode();
            } else {
                qrCodeView.hideQrcode();
            }
            statusView.setVisibility(VISIBLE);
            playerStateView.setVisibility(VISIBLE);
        }
        if (AppConfig.uiConfig.ui.testMode) {
            testModeView.enterFullscreen();
        }
        // The score views switch to fullscreen only when the score feature is enabled.
        if (AppConfig.ScoreFeature.isEnabled()) {
            if (scoreView != null) {
                scoreView.enterFullscreen();
            }
            if (useAltScore && altScoreView != null) {
                altScoreView.enterFullscreen();
            }
            if (altScoreView != null) {
                altScoreView.enterFullscreen();
            }
            scoreResultView.enterFullscreen();
        }
    }

    private void requestFocusOnEnter() {
        // Only key focus mode takes focus here, and the remote tip also needs the remote-control
        // focus flag.
        if (CommonConfig.keyFocusMode) {
            requestFocus();
            showRemoteCtrlTip();
        }
    }

    @Override
    public void onExitFullscreen() {
        // Blocking descendants and clearing focus before the optional re-request ensures that no
        // bar button keeps focus in the windowed layout.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        clearFocus();
        if (CommonConfig.keyFocusMode) {
            requestFocus();
        }
        hideTvControl();
        headerView.exitFullscreen();
        if (lyricView.a()) {
            lyricView.g();
        }
        if (null != listener) {
            listener.onLayoutExitFullscreen();
        }
        statusView.setFullscreen(false);
        if (AppConfig.hideOverlaysInWindow()) {
            qrCodeView.hideQrcode();
            statusView.setVisibility(GONE);
            playerStateView.setVisibility(GONE);
        }
        if (AppConfig.uiConfig.ui.testMode) {
            testModeView.exitFullscreen();
        }
        if (AppConfig.ScoreFeature.isEnabled()) {
            if (scoreView != null) {
                scoreView.exitFullscreen();
            }
            if (useAltScore && altScoreView != null) {
                altScoreView.exitFullscreen();
            }
            scoreResultView.exitFullscreen();
        }
        // Leaving fullscreen dismisses any open comment overlay.
        if (AppConfig.CommentFeature.isEnabled() && commentView != null) {
            commentView.dismiss();
        }
    }

    @Override
    public void showPrimaryLayout() {
        // The primary and secondary layouts differ only in the header style: both make the layout
        // visible, hide the control bar and give the QR code its window style.
        setVisibility(View.VISIBLE);
        tvControlLayout.hideControl();
        headerView.applyPrimaryStyle();
        qrCodeView.applyWindowStyle();
    }

    @Override
    public void showSecondaryLayout() {
        setVisibility(VISIBLE);
        tvControlLayout.hideControl();
        headerView.applySecondaryStyle();
        qrCodeView.applyWindowStyle();
    }
}
