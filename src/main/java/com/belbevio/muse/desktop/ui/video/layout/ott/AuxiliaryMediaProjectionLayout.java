/*
 * Builds a video layout from an inflated view tree and answers each BaseVideoView callback by
 * forwarding it to one of its children; several callbacks do nothing. The tree holds a header, a
 * QR code, status, player-state and lyric views, two AI dialogs in one container and a background
 * animation. The constructor inflates the tree and looks up every child, so all later calls can
 * use them directly. setupLayout creates the VideoLayoutBinder and must come before onAttached,
 * which uses it without a check. The start, stop, pause and other binder calls skip while it is
 * still null. Lyrics run through a LyricController bound to the lyric view.
 */
package com.belbevio.muse.desktop.ui.video.layout.ott;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.MobileQrcode;
import com.belbevio.muse.desktop.common.bean.SongTitle;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.feature.marquee.DownloadState;
import com.belbevio.muse.desktop.ui.base.dialog.AiOrderSongView;
import com.belbevio.muse.desktop.ui.video.BaseVideoView;
import com.belbevio.muse.desktop.ui.video.VocalMode;
import com.belbevio.muse.desktop.ui.video.presentation.PresentationManager;
import com.belbevio.muse.desktop.ui.video.layout.main.VideoPanelState;
import com.belbevio.muse.desktop.ui.video.layout.main.view.QrcodeView;
import com.belbevio.muse.desktop.ui.video.layout.main.view.VideoHeaderView;
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;
import com.belbevio.muse.desktop.ui.video.videoview.MuseVideoView;
import com.belbevio.muse.desktop.ui.video.view.PlayerStateView;
import com.belbevio.muse.desktop.ui.video.view.StatusView;
import com.belbevio.muse.desktop.ui.ott.dialog.AiActionDialog;
import com.belbevio.muse.lyric.LyricController;
import com.belbevio.muse.lyric.MuseLyricView;
import com.belbevio.muse.lyric.model.Lyric;
import com.belbevio.muse.desktop.R;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.List;

public class AuxiliaryMediaProjectionLayout extends BaseVideoView {

    private MuseVideoView videoView;
    private VideoHeaderView headerView;
    private QrcodeView qrcodeView;
    private StatusView statusView;
    /**
     * Null until setupLayout runs; each call there replaces it with a new binder built on the
     * given database.
     */
    private VideoLayoutBinder layoutBinder;
    private PlayerStateView playerStateView;
    private ConstraintLayout contentLayout;
    /**
     * The constructor's context, handed to both AI dialogs; the other lookups use getContext().
     */
    private Context context;
    private AiActionDialog ottDialog;
    private AiOrderSongView baseDialog;
    private LyricController lyricController;
    private MuseLyricView lyricView;
    private FrameLayout aiContainer;
    private SVGAImageView backgroundAnimation;

    public AuxiliaryMediaProjectionLayout(Context context) {
        this(context, null);
    }

    public AuxiliaryMediaProjectionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuxiliaryMediaProjectionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with attachToRoot true, so the layout's children become this view's children
        // and initViews can find them by id; it must run before initViews.
        LayoutInflater.from(getContext()).inflate(R.layout.ott_video_auxiliary_media_projection_layout, this, true);
        // Set before initViews, which passes it to the two dialogs.
        this.context = context;
        initViews();
    }

    private void initViews() {
        contentLayout = findViewById(R.id.layout_content);
        headerView = findViewById(R.id.tv_header_view);
        headerView.setShowHorizontalScroll(AppConfig.isHorizontalMode());
        // Download is shown only when paySing is off and the screen is not in horizontal mode;
        // horizontal mode enables the horizontal scroll instead.
        headerView.setShowDownload(!AppConfig.config.paySing && !AppConfig.isHorizontalMode());
        qrcodeView = findViewById(R.id.mobile_qrcode);
        // Hidden at start when the config disables the QR code; setQRCodeVisibility can show or
        // hide it later.
        if (!AppConfig.config.qrCode.show) {
            qrcodeView.hide();
        }

        videoView = findViewById(R.id.muse_video_view);
        if (AppConfig.config.ui.testMode) {
            findViewById(R.id.text_test_mode).setVisibility(View.VISIBLE);
        }

        statusView = findViewById(R.id.status_view);
        playerStateView = findViewById(R.id.player_state_view);


        lyricView = findViewById(R.id.muse_lyric_view);
        // The controller drives lyricView: setLyricStyle starts it, setLyricTime ticks it and
        // hideLyrics stops it.
        lyricController = new LyricController(getContext());
        lyricController.bindView(lyricView);

        backgroundAnimation = findViewById(R.id.animation_background_music);
        aiContainer = findViewById(R.id.layout_ai_container);
        // Both dialogs draw into the same aiContainer.
        ottDialog = new AiActionDialog(context, aiContainer);
        baseDialog = new AiOrderSongView(context,aiContainer);
    }

    @Override
    public void onPlaybackStarted() {

    }

    @Override
    public void onPlaybackReset() {

    }

    @Override
    public void setupLayout(FrameLayout layout, MuseVolumeController presenter, PresentationManager pm, AppDatabase2 db, boolean secondaryDisplay, int w) {
        // The status view is seeded with the controller's current volume, truncated to int, and
        // its mixed volume before anything else is set up.
        statusView.a((int) presenter.getCurrentVolume(), presenter.getMixedVolume());

        videoView.setVolumeManager(presenter);

        // A new binder is built on every call and bound to this view; onAttached and the binder
        // lifecycle methods then act on it.
        layoutBinder = new VideoLayoutBinder(db);
        layoutBinder.bind(this);
    }

    @Override
    public void setVerticalScroll(DownloadState state) {
        headerView.setVerticalScroll(state);
    }

    @Override
    public void setScroll(String text) {

    }

    @Override
    public void setHeaderText(boolean scroll, String scrollText, String fixed) {
        headerView.setText(scrollText, fixed);
    }


    @Override
    public MuseVideoView getVideoView() {
        return videoView;
    }

    @Override
    public void setLogo(String name) {
        headerView.setLogo(name);
    }

    @Override
    public void setQrcode(String url) {
        qrcodeView.setQrcode(url);
    }

    @Override
    public void setQrcode(MobileQrcode mobileQrcode) {
        qrcodeView.setQrcode(mobileQrcode);
    }

    @Override
    public void setSongTitle(SongTitle title, String name) {

    }

    @Override
    public MuseLyricView getLyricView() {
        return lyricView;
    }

    @Override
    public void setLyricStyle(Lyric lyric) {
        // The order is: set the lyric, start the controller, then make the view visible;
        // hideLyrics undoes the last two in reverse.
        lyricController.setLyric(lyric);

        lyricController.start();
        lyricView.setVisibility(View.VISIBLE);
    }

    @Override
    public void postHideLyrics() {
        // View.post queues hideLyrics on the UI thread's message queue, so this can be called from
        // another thread while the views still change only on the UI thread.
        post(this::hideLyrics);
    }

    private void hideLyrics() {
        lyricController.stop();
        lyricView.setVisibility(View.GONE);
    }

    @Override
    public void setLyricTime(long position) {
        lyricController.onTick(position);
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
    public void setPlayerState(String text) {
        playerStateView.setState(text);
    }

    @Override
    public void onMediaChanged(Media media, boolean autoplay) {

        // statusView.b() runs on every media change, including null media and changes without
        // autoplay.
        statusView.b();

        // statusView.a(media) runs only when autoplay is set, media is non-null and it is a song,
        // user MV, user audio or user video; for example, a song change without autoplay runs only
        // b().
        if (autoplay && media != null) {

            if (media.isSong() || media.isUserMv() || media.isUserAudio() || media.isUserVideo()) {
                statusView.a(media);
            }
        }
    }

    @Override
    public void onMediaRemoved(Media media) {

    }

    @Override
    public void onMediaSelected(Media media) {

    }

    @Override
    public void onPanelChanged(VideoPanelState current, VideoPanelMode old) {

    }

    @Override
    public void hideStatus() {
        statusView.c();
    }

    @Override
    public void updateStatus(Media media) {
        // Media in the cloud gets d() before e(); any other media, or null, gets only e().
        if (media != null && media.isInCloud()) {
            statusView.d();
        }
        statusView.e();
    }

    @Override
    public void showStatus() {
        statusView.d();
    }

    @Override
    public void setOriginalMode(boolean origin) {
        // Only true is acted on; false makes no status call.
        if (origin)
            statusView.a(VocalMode.ORIGIN);
    }

    @Override
    public void setAccompMode(boolean accomp) {
        // As with the original mode, false makes no call.
        if (accomp)
            statusView.a(VocalMode.ACCOMP);
    }

    @Override
    public void setPitch(int pitch, boolean visible) {
        // Zero takes e(); any other pitch is sent as given with TONE_INCR, so 3 becomes
        // a(TONE_INCR, 3).
        if (pitch == 0) {
            statusView.e();
        } else {
            statusView.a(VocalMode.TONE_INCR, pitch);
        }
    }

    @Override
    public void increaseTone(int pitch) {
        statusView.a(VocalMode.TONE_INCR, pitch);
    }

    @Override
    public void decreaseTone(int pitch) {
        statusView.a(VocalMode.TONE_DECR, pitch);
    }

    @Override
    public void setToneStandard() {
        // The fixed tone presets pass 0 as the pitch argument.
        statusView.a(VocalMode.TONE_STD, 0);
    }

    @Override
    public void setToneMale() {
        statusView.a(VocalMode.TONE_MALE, 0);
    }

    @Override
    public void setToneFemale() {
        statusView.a(VocalMode.TONE_FEMALE, 0);
    }

    @Override
    public void setStatusText(String line1, String line2) {
        statusView.a(line1, line2);
    }

    @Override
    public void showStatusMessage(String line1, String line2) {
        // Makes the same call as setStatusText.
        statusView.a(line1, line2);
    }

    @Override
    public void setAutoLight(boolean auto) {
        statusView.a(auto);
    }

    @Override
    public void showOttDialog(String text) {
        // Uses showText, while showOttMessage below calls refreshText on the same dialog.
        ottDialog.showText(text);
    }

    @Override
    public void showOttMessage(String text) {
        ottDialog.refreshText(text);
    }

    @Override
    public void dismissOttDialog() {
        ottDialog.hide();
    }

    @Override
    public void showBaseDialog(String text) {
        // The base dialog's show, updateSongs, showInfo and hide are reached through these four
        // methods.
        baseDialog.show(text);
    }

    @Override
    public void showSongList(List<Song> songs, int page, int pages, boolean focusOnCurrent) {
        baseDialog.updateSongs(songs, page, pages, focusOnCurrent);
    }

    @Override
    public void updateBaseDialog(String text) {
        baseDialog.showInfo(text);
    }

    @Override
    public void dismissBaseDialog() {
        baseDialog.hide();
    }

    @Override
    public void setLayoutBounds(float rate, float hor, float ver) {
        // rate scales the content to that percent of this view's size, and hor and ver shift it
        // from the centred position by a percent of the full size. For example, 1920x1080 with
        // rate 80, hor 5 and ver 0 gives 1536x864, a left margin of 96 + 192 = 288 and a top
        // margin of 0 + 108 = 108. getWidth and getHeight are 0 before layout, which makes the
        // content 0x0.
        int width = getWidth();
        int height = getHeight();
        // The existing params object is edited in place and handed back through setLayoutParams,
        // which makes the change take effect.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
        // width * rate is float arithmetic and is truncated to int only after the division by 100.
        int contentWidth = (int) (width * rate / 100);
        int contentHeight = (int) (height * rate / 100);
        params.width = contentWidth;
        params.height = contentHeight;
        params.leftMargin = (int) (hor * width / 100) + (width - contentWidth) / 2;
        params.topMargin = (int) (ver * height / 100) + (height - contentHeight) / 2;
        // Posting runs setLayoutParams on the UI thread after this call returns.
        post(() -> applyLayoutParams(params));
    }

    private void applyLayoutParams(ConstraintLayout.LayoutParams params) {
        contentLayout.setLayoutParams(params);
    }

    @Override
    public VideoLayoutView getAuxiliarySurfaceView() {
        // This layout offers no auxiliary surface, and isAuxiliaryShown below always reports
        // false.
        return null;
    }

    @Override
    public void onAttached() {
        // Uses layoutBinder without a null check, so setupLayout must have run first; the
        // presentations' addVideoLayout calls this when they attach the layout.
        layoutBinder.attach();
    }

    @Override
    public boolean isAuxiliaryShown() {
        return false;
    }

    @Override
    public View getLayout() {
        // The view itself is the layout that presentations add to their root.
        return this;
    }

    @Override
    public void makeVisible() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void startBinder() {
        // From here on, the binder lifecycle methods do nothing until setupLayout has created the
        // binder.
        if (layoutBinder != null) {
            layoutBinder.start();
        }
    }

    @Override
    public void stopBinder() {
        if (layoutBinder != null) {
            layoutBinder.stop();
        }
    }

    @Override
    public void enterBinderMain() {
        if (layoutBinder != null) {
            layoutBinder.enterMain();
        }
    }

    @Override
    public void exitBinderMain() {
        if (layoutBinder != null) {
            layoutBinder.exitMain();
        }
    }

    @Override
    public void resetBinder() {
        if (layoutBinder != null) {
            layoutBinder.reset();
        }
    }

    @Override
    public void pauseBinder() {
        if (layoutBinder != null) {
            layoutBinder.pause();
        }
    }

    @Override
    public void resumeBinder() {
        if (layoutBinder != null) {
            layoutBinder.resume();
        }
    }

    @Override
    public void setLayoutClickListener(OnClickListener listener) {

    }

    @Override
    public void setQRCodeVisibility(boolean visible) {
        if (visible) {
            qrcodeView.show();
        } else {
            qrcodeView.hide();
        }
    }

    /**
     * 显示背景音乐动画
     */
    @Override
    public void showBackgroundAnimation() {
        // The view is made visible before the animation starts; on hide, the animation is stopped
        // before the view is removed from layout with GONE.
        backgroundAnimation.setVisibility(VISIBLE);
        backgroundAnimation.startAnimation();
    }

    @Override
    public void hideBackgroundAnimation() {
        backgroundAnimation.stopAnimation();
        backgroundAnimation.setVisibility(GONE);
    }
}
