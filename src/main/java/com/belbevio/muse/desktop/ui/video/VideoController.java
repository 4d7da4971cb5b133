/*
 * Forwards UI events from playback to up to two video layouts. mainView is built in initViews
 * according to screen size and board type. primaryView is built by createPrimaryView, and only
 * when double screen is configured. Many methods null-check each layout and forward the same call
 * to both, while others reach one layout only. Score calls are routed by isScoreMode, and lyric
 * state lives in two flags shared by loadLyric, showLyric, hideLyric and onPlaybackProgress.
 * setContainer must run before initViews, and initViews must run before the attach, detach, lyric
 * and score calls, since these use fields it sets.
 */
package com.belbevio.muse.desktop.ui.video;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.StringUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.CavcaQrcodeBg;
import com.belbevio.muse.desktop.common.bean.MobileQrcode;
import com.belbevio.muse.desktop.common.bean.SongComment;
import com.belbevio.muse.desktop.common.bean.SongTitle;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.bean.media.UserAudio;
import com.belbevio.muse.desktop.common.view.SongOpenScene;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.ad.AdManager;
import com.belbevio.muse.desktop.feature.autoplay.AutoPlayState;
import com.belbevio.muse.desktop.feature.cloudsong.CloudSongManager;
import com.belbevio.muse.desktop.feature.marquee.DownloadState;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.feature.playerselect.PlayerSelector;
import com.belbevio.muse.desktop.feature.qrcode.QrcodeViewModel;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.feature.vod.VodController;
import com.belbevio.muse.desktop.ui.video.layout.main.FloatVgaMainLayout;
import com.belbevio.muse.desktop.ui.video.layout.main.MainLayout;
import com.belbevio.muse.desktop.ui.video.layout.main.Rk3288MainLayout;
import com.belbevio.muse.desktop.ui.video.layout.main.VideoPanelState;
import com.belbevio.muse.desktop.ui.video.layout.main.countdowntimer.PaySingView;
import com.belbevio.muse.desktop.ui.video.layout.ott.AuxiliaryMediaProjectionLayout;
import com.belbevio.muse.desktop.ui.video.layout.ott.TvLayoutView;
import com.belbevio.muse.desktop.ui.video.layout.ott.VideoPanelMode;
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;
import com.belbevio.muse.desktop.ui.video.presentation.PresentationManager;
import com.belbevio.muse.desktop.ui.video.videoview.MuseVideoView;
import com.belbevio.muse.desktop.ui.video.view.TableBroadcastView;
import com.belbevio.muse.lyric.LyricController;
import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.PitchPoint;
import com.belbevio.score.model.ScoreResult;
import com.belbevio.score.model.SingerSimilarResult;
import com.belbevio.score.model.SongRecord;
import com.belbevio.score.view.ScoreResultView;
import com.belbevio.muse.desktop.R;
import com.pelmezo.ktv.player.mediaplayer.video.FactoryMediaPlayer;
import dagger.Lazy;
import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import timber.log.Timber;

/**
 * Muse播放器
 */
@Singleton
public class VideoController {

    /**
     * Every dependency below arrives by field injection after this empty constructor. None of the
     * views exist until createPrimaryView and initViews run.
     */
    @Inject
    public VideoController() {
    }

    @Inject
    VodController playlistManager;

    @Inject
    MuseVolumeController songQueue;

    /**
     * A PresentationManager that decides where the video is shown: initViews, attachDoubleScreen
     * and detachDoubleScreen point it at one layout or the other. Its hasSecondaryDisplay answer
     * gates every double-screen command and the score routing.
     */
    @Inject
    PresentationManager playbackController;

    /**
     * Receives the second layout's auxiliary surface on attach, a pause on detach, and the stored
     * player type when the pay countdown expires.
     */
    @Inject
    PlaybackController songPlayer;


    /**
     * Only isAutoPlay is read, in setMedia, to decide the flag passed to both layouts.
     */
    @Inject
    AutoPlayState screenMode;

    /**
     * In cast mode it takes the double-screen commands in place of primaryView, and it starts and
     * stops casting on activity pause and resume for LK3568 boards.
     */
    @Inject
    SystemFeature castManager;

    /**
     * Lazy, so the QrcodeViewModel is only obtained in createCountdown, which runs only when
     * pay-sing is configured.
     */
    @Inject
    Lazy<QrcodeViewModel> timerSource;
    //广告
    @Inject
    AdManager adManager;

    /**
     * Board checks that pick the cast path on pause and resume, plus the Thunder-family flag
     * handed to TvLayoutView.
     */
    @Inject
    PlayerSelector deviceInfo;

    /**
     * Stopped and then released when the pay countdown reports a timeout.
     */
    @Inject
    CloudSongManager songControl;
    /**
     * Source of string resources, the toast context and the base context given to the lyric
     * controller.
     */
    @Inject
    Application application;

    /**
     * Created anew on every initViews call; showLyric and hideLyric dereference it, so they must
     * not run before initViews.
     */
    private LyricController lyricManager;
    /**
     * Supplies the fullscreen delay and score mode read in initViews, and the player type restored
     * when the pay countdown expires.
     */
    @Inject
    AppDatabase2 settingsDatabase;

    /**
     * Layout on the main screen. Its concrete class is chosen in initViews, and it stays null
     * until then, which makes most forwarding methods no-ops early on.
     */
    private VideoLayout mainView;

    //独立显示布局
    private VideoLayout primaryView;
    //歌词默认显示文本
    private String emptyLyricText;
    //容器
    private FrameLayout container;

    /**
     * Set at the end of initViews; attachDoubleScreen and detachDoubleScreen do nothing while it
     * is false.
     */
    private boolean initialized;
    //是否正在显示歌词
    private boolean lyricActive = false;
    //是否正在同步歌词
    private boolean lyricPlaying = false;
    //是否有独立显示器
    private boolean doubleScreenReady = false;
    /**
     * True when the stored score mode is not 0. Together with doubleScreenReady it decides where
     * score data goes; see isScoreMode.
     */
    private boolean scoreMode = false;
    //倒计时显示控件
    private PaySingView countdownView;

    /**
     * Builds primaryView only when double screen is configured. RK3288 boards get an
     * AuxiliaryMediaProjectionLayout, and other boards get a TvLayoutView told whether the device
     * is in the Thunder family. Otherwise primaryView keeps its previous value, null at first. On
     * screens that are not large, initViews does not call this, so it must run before initViews
     * whenever double screen is configured.
     */
    public void createPrimaryView(Context context) {
        //创建独立显示
        if (AppConfig.uiConfig.player.doubleScreen) {
            if (PlayerSelector.isRk3288()) {
                primaryView = new AuxiliaryMediaProjectionLayout(context);
            } else {
                primaryView = new TvLayoutView(context, deviceInfo.isThunderFamily());
            }
        }

    }

    /**
     * Moves the video onto the second layout and gives its auxiliary surface to songPlayer.
     * primaryView must exist here, because it is dereferenced without a check once initialized is
     * true.
     */
    public void attachDoubleScreen() {
        if (initialized) {
            playbackController.setVideoLayout(primaryView);
            songPlayer.setAuxiliarySurfaceView(primaryView.getAuxiliarySurfaceView());
        }
    }

    /**
     * Detach returns the video to the main layout and pauses the video. It does not unbind the surface.
     */
    public void detachDoubleScreen() {
        if (initialized) {
            playbackController.setVideoLayout(mainView);
            songPlayer.pauseVideo();
        }
    }

    public void setContainer(FrameLayout content) {
        this.container = content;
    }

    /**
     * On RK3288 boards the video view is taken from primaryView, the projection layout; on other
     * boards it is taken from mainView. The caller receives whatever that layout returns, which
     * can fail if that layout was never built.
     */
    public MuseVideoView getVideoView() {
        if (PlayerSelector.isRk3288()) {
            return primaryView.getVideoView();
        } else {
            return mainView.getVideoView();
        }
    }

    /**
     * Null when no second layout was created.
     */
    public VideoLayoutView getAuxiliarySurfaceView() {
        if (primaryView != null) {
            return primaryView.getAuxiliarySurfaceView();
        }
        return null;
    }

    /**
     * Builds and wires both layouts in a fixed order. First doubleScreenReady is sampled, then
     * primaryView is set up, then mainView is chosen and set up. initialized is set before the
     * lyric controller is bound, and the score mode and countdown come last:
     * enableAltScoreIfNeeded needs mainView and createCountdown needs container. container must
     * already have been given through setContainer.
     */
    public void initViews(
            Context context,
            boolean fullscreen,
            VideoPanelMode videoPanelMode,
            VideoPanelState videoPanelState) {
        // Read only here, so a display plugged in or removed later does not change score routing
        // until initViews runs again.
        doubleScreenReady = playbackController.hasSecondaryDisplay();
        if (CommonConfig.largeScreen) {
            //大屏
            createPrimaryView(context);
        }
        //创建独立显示
        if (AppConfig.uiConfig.player.doubleScreen) {
            // primaryView is used without a null check, so it must have been created by
            // createPrimaryView, here on large screens or before this call otherwise.
            primaryView.setup(
                    container,
                    songQueue,
                    playbackController,
                    settingsDatabase,
                    fullscreen,
                    settingsDatabase.getFullscreenDelay());
            primaryView.setPanel(videoPanelState, videoPanelMode);
            // The video moves to the second layout only when a second display exists now;
            // otherwise playbackController keeps its current layout.
            if (doubleScreenReady) {
                playbackController.setVideoLayout(primaryView);
            }
        }

        // Large screens reuse a layout already inflated inside container. Other devices construct
        // one: Rk3288MainLayout on RK3288, then FloatVgaMainLayout if configured, else MainLayout.
        if (CommonConfig.largeScreen) {
            //大屏
            mainView = (VideoLayout) container.findViewById(R.id.video_main_layout);
            mainView.initInflated();
        } else if (PlayerSelector.isRk3288()) {
            mainView = new Rk3288MainLayout(context);
        } else {
            if (AppConfig.uiConfig.ui.floatVgaLayout) {
                mainView = new FloatVgaMainLayout(context);
            } else {
                mainView = new MainLayout(context);
            }
        }
        mainView.setup(
                container,
                songQueue,
                playbackController,
                settingsDatabase,
                fullscreen,
                settingsDatabase.getFullscreenDelay());
        mainView.setPanel(videoPanelState, videoPanelMode);
        // Hides the control overlay from the start when the configuration asks for it.
        if (AppConfig.shouldDismissControl()) {
            mainView.dismissControl();
        }
        initialized = true;
        // The lyric view is taken from mainView when present, else from primaryView, so only one
        // layout's lyric view is driven by this controller.
        lyricManager = new LyricController(application.getBaseContext());
        if (mainView != null) {
            lyricManager.bindView(mainView.getLyricView());
        } else if (primaryView != null) {
            lyricManager.bindView(primaryView.getLyricView());
        }
        // Example: a stored score mode of 0 gives scoreMode false, so with a second display
        // isScoreMode is true and pitch data goes to primaryView. A mode of 1 keeps it on
        // mainView.
        scoreMode = settingsDatabase.getScoreMode() != 0;
        enableAltScoreIfNeeded();
        createCountdown(context);

    }

    /**
     * A null logo becomes the empty string, so neither layout receives null.
     */
    public void setLogo(String newText) {
        if (newText == null) {
            newText = "";
        }
        if (primaryView != null) {
            primaryView.setLogo(newText);
        }
        if (mainView != null) {
            mainView.setLogo(newText);
        }
    }

    /**
     * The URL also reaches the pay countdown view when one exists; setQrcodeImage below does not
     * update the countdown.
     */
    public void setQrcode(String url) {
        if (primaryView != null) {
            primaryView.setQrcode(url);
        }

        if (mainView != null) {
            mainView.setQrcode(url);
        }
        if (countdownView != null) {
            countdownView.updateUrl(url);
        }
    }

    public void setQrcodeImage(MobileQrcode qrcode) {
        if (primaryView != null) {
            primaryView.setQrcode(qrcode);
        }

        if (mainView != null) {
            mainView.setQrcode(qrcode);
        }
    }


    /**
     * 加载歌词
     */
    public void loadLyric(UserAudio audio) {
        // Downloads the file at audio.getLyricPath() on an io thread and delivers it on the main
        // thread. Only a 200 response emits text, read line by line with a newline appended after
        // each, so lines a and b arrive as a, newline, b, newline. Any other status goes to
        // onError, and so does an exception thrown here, such as a malformed URL or a read
        // failure, because Observable.create routes throws to onError.
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            Timber.i("get lyric of %s from url: %s", audio.getMediaName(), audio.getLyricPath());
            URL lyricUrl = new URL(audio.getLyricPath());
            //打开URL连接
            HttpURLConnection conn = (HttpURLConnection) lyricUrl.openConnection();
            //设置超时时间
            conn.setConnectTimeout(50000);
            //获取请求状态
            if (conn.getResponseCode() == 200) {
                //获取歌词文件内容
                InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    stringBuilder.append(temp);
                    stringBuilder.append("\n");
                }
                inputStreamReader.close();
                // One emission carries the whole file to onNext.
                e.onNext(stringBuilder.toString());
            } else {
                //请求不成功
                e.onError(new Exception("connect fail"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onLyricSubscribe)
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onLyricLoaded((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Text shown in place of lyrics: song name, singer and the empty-lyric
                        // string, separated by blank lines.
                        String info = application.getResources().getString(R.string.song_name)
                                + audio.getMediaName()
                                + "\n\n" + application.getResources().getString(R.string.song_singer)
                                + audio.getSingerName()
                                + "\n\n" + application.getResources().getString(R.string.song_lyric_empty);
                        if (mainView != null) {
                            mainView.showUserLyricError(info);
                        }

                        if (primaryView != null) {
                            primaryView.showUserLyricError(info);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Pushes the same text to every layout that exists.
                    public void onLyricLoaded(String content) {
                        Timber.i("show lyric of %s: \n%s", audio.getMediaName(), content);
                        if (mainView != null) {
                            mainView.showUserLyric(content);
                        }
                        if (primaryView != null) {
                            primaryView.showUserLyric(content);
                        }
                    }
                });
    }

    /**
     * Runs at subscription time, so lyricPlaying is already true while the download is pending,
     * and onPlaybackProgress feeds user-lyric progress from then on.
     */
    private void onLyricSubscribe(Disposable d) {
        lyricPlaying = true;
        if (mainView != null) {
            mainView.onUserLyricLoading();
        }
        if (primaryView != null) {
            primaryView.onUserLyricLoading();
        }
    }

    /**
     * Clears only lyricPlaying. lyricActive is untouched, so lyrics shown through showLyric keep
     * receiving progress.
     */
    public void pauseLyric() {
        lyricPlaying = false;
        if (mainView != null) {
            mainView.onUserLyricPaused();
        }
        if (primaryView != null) {
            primaryView.onUserLyricPaused();
        }
    }

    public boolean isLyricPlaying() {
        return lyricPlaying;
    }

    /**
     * Sets both flags, so onPlaybackProgress takes its +200 branch. An empty or null lrc loads the
     * empty-lyric string, fetched from resources once and cached in emptyLyricText; other text is
     * passed through StringUtils.decode first. The controller is then started and its lyric is
     * given to both layouts.
     */
    public void showLyric(String lrc) {
        lyricPlaying = true;
        lyricActive = true;
        if (TextUtils.isEmpty(lrc)) {
            Timber.d("MuseVideoController show .LS empty lyric");
            if (TextUtils.isEmpty(emptyLyricText)) {
                emptyLyricText = application.getResources().getString(R.string.song_lyric_empty);
            }
            lyricManager.loadLyric(emptyLyricText);
        } else {
            Timber.d("MuseVideoController show .LS lyric");
            String lyricContent = StringUtils.decode(lrc);
            lyricManager.setLyricText(lyricContent);
        }
        lyricManager.start();
        if (mainView != null) {
            mainView.showLyric(lyricManager.getLyric());
        }
        if (primaryView != null) {
            primaryView.showLyric(lyricManager.getLyric());
        }
    }

    /**
     * Stops the controller and clears both flags, which also ends user-lyric progress updates.
     */
    public void hideLyric() {
        lyricActive = false;
        lyricPlaying = false;
        lyricManager.stop();
        if (mainView != null) {
            mainView.hideLyric();
        }
        if (primaryView != null) {
            primaryView.hideLyric();
        }
    }

    /**
     * Only the second layout has this switch; mainView is left as it is.
     */
    public void setLyricVisible(boolean visible) {
        if (primaryView != null) {
            primaryView.setMuseLyricViewVisible(visible);
        }
    }

    /**
     * lyricActive takes precedence over lyricPlaying. Lyrics from showLyric get the position plus
     * 200, and user lyrics get the position plus 500, in the position's own unit. Example:
     * position 10000 sends 10200 when lyricActive is set, 10500 when only lyricPlaying is set, and
     * nothing when neither is set.
     */
    public void onPlaybackProgress(long position) {
        if (lyricActive) {
            if (mainView != null) {
                mainView.updateLyricProgress(position + 200L);
            }
            if (primaryView != null) {
                primaryView.updateLyricProgress(position + 200L);
            }
        } else if (lyricPlaying) {
            if (mainView != null) {
                mainView.updateUserLyricProgress(position + 500L);
            }
            if (primaryView != null) {
                primaryView.updateUserLyricProgress(position + 500L);
            }
        }
    }

    public void startScroll() {
        if (mainView != null) {
            mainView.startScroll();
        }
        if (primaryView != null) {
            primaryView.startScroll();
        }
    }

    public void stopScroll() {
        if (mainView != null) {
            mainView.stopScroll();
        }
        if (primaryView != null) {
            primaryView.stopScroll();
        }
    }

    public void setSongInfo(String info) {
        if (mainView != null) {
            mainView.setSongInfo(info);
        }
        if (primaryView != null) {
            primaryView.setSongInfo(info);
        }
    }

    /**
     * Only mainView shows the tip, though hideTip clears it on both layouts.
     */
    public void showTip() {
        if (mainView != null) {
            mainView.showTip();
        }
    }

    public void hideTip() {
        if (mainView != null) {
            mainView.hideTip();
        }
        if (primaryView != null) {
            primaryView.hideTip();
        }
    }

    /**
     * False before initViews, while mainView is still null.
     */
    public boolean isMainViewShowing() {
        return mainView != null && mainView.isShowing();
    }

    public void resetMainView() {
        if (mainView != null) {
            mainView.reset();
        }
    }

    /**
     * Second layout only; mainView is not told that the song ended.
     */
    public void onSongEnd() {
        if (primaryView != null) {
            primaryView.onSongEnd();
        }
    }

    /**
     * Surface show and hide calls reach the second layout only.
     */
    public void showSurface() {
        if (primaryView != null) {
            primaryView.showSurface();
        }
    }

    public void hideSurface() {
        if (primaryView != null) {
            primaryView.hideSurface();
        }
    }

    public void showMainTip() {
        if (primaryView != null) {
            primaryView.showMainTip();
        }
    }

    public void onMediaPlayed() {
        if (primaryView != null) {
            primaryView.onMediaPlayed();
        }
        if (mainView != null) {
            mainView.onMediaPlayed();
        }
    }

    public void onMediaStopped() {
        if (primaryView != null) {
            primaryView.onMediaStopped();
        }
        if (mainView != null) {
            mainView.onMediaStopped();
        }
    }

    /**
     * Lifecycle calls reach both layouts, mainView first.
     */
    public void onPause() {
        if (mainView != null) {
            mainView.onPause();
        }
        if (primaryView != null) {
            primaryView.onPause();
        }
    }

    public void onResume() {
        if (mainView != null) {
            mainView.onResume();
        }
        if (primaryView != null) {
            primaryView.onResume();
        }
    }

    public void onStop() {
        if (mainView != null) {
            mainView.onStop();
        }
        if (primaryView != null) {
            primaryView.onStop();
        }
    }

    public void setScroll(String text) {
        if (primaryView != null) {
            primaryView.setScroll(text);
        }
        if (mainView != null) {
            mainView.setScroll(text);
        }
    }



    public void setVerticalScroll(DownloadState state) {
        if (primaryView != null) {
            primaryView.setVerticalScroll(state);
        }

        if (mainView != null) {
            mainView.setVerticalScroll(state);
        }
    }

    public void updateInfo(boolean loading, String singer, String title) {

        if (primaryView != null) {
            primaryView.updateInfo(loading, singer, title);
        }
        if (mainView != null) {
            mainView.updateInfo(loading, singer, title);
        }
    }

    /**
     * Side tips are sent to the second layout only, and so are the other single-layout setters
     * below that check just primaryView.
     */
    public void setLeftTip(String tip) {
        if (primaryView != null) {
            primaryView.setLeftTip(tip);
        }
    }

    public void setRightTip(String tip) {
        if (primaryView != null) {
            primaryView.setRightTip(tip);
        }
    }

    /**
     * The flag is true only for media that did not come from the server while auto-play is off.
     * Example: server media, or any media during auto-play, gives false.
     */
    public void setMedia(Media media, boolean isServerMedia) {
        if (primaryView != null) {
            primaryView.setMedia(media, !isServerMedia && !screenMode.isAutoPlay());
        }
        if (mainView != null) {
            mainView.setMedia(media, !isServerMedia && !screenMode.isAutoPlay());
        }
    }

    public void onMediaStart(Media media) {
        if (primaryView != null) {
            primaryView.onMediaStart(media);
        }
        if (mainView != null) {
            mainView.onMediaStart(media);
        }
    }

    public void onMediaPrepared(Media media) {
        if (primaryView != null) {
            primaryView.onMediaPrepared(media);
        }
        if (mainView != null) {
            mainView.onMediaPrepared(media);
        }
    }

    public void onMediaChanged(Media media) {
        if (primaryView != null) {
            primaryView.onMediaChanged(media);
        }
        if (mainView != null) {
            mainView.onMediaChanged(media);
        }
    }

    public void setPlaybackState(boolean playWhenReady) {
        if (primaryView != null) {
            primaryView.setPlaybackState(playWhenReady);
        }
        if (mainView != null) {
            mainView.setPlaybackState(playWhenReady);
        }
    }

    public void setMuted(boolean mute) {
        if (primaryView != null) {
            primaryView.setMuted(mute);
        }
        if (mainView != null) {
            mainView.setMuted(mute);
        }
    }

    public void setVolume(int volume, boolean mute) {
        if (mainView != null) {
            mainView.setVolume(volume, mute);
        }
        if (primaryView != null) {
            primaryView.setVolume(volume, mute);
        }
    }

    public void setProgress(int progress) {
        if (mainView != null) {
            mainView.setProgress(progress);
        }
        if (primaryView != null) {
            primaryView.setProgress(progress);
        }
    }

    public void setBuffer(int buffer) {
        if (mainView != null) {
            mainView.setBuffer(buffer);
        }
        if (primaryView != null) {
            primaryView.setBuffer(buffer);
        }
    }

    public void setSpeed(int speed) {
        if (mainView != null) {
            mainView.setSpeed(speed);
        }
        if (primaryView != null) {
            primaryView.setSpeed(speed);
        }
    }

    public void setPitch(int pitch) {
        if (mainView != null) {
            mainView.setPitch(pitch);
        }
        if (primaryView != null) {
            primaryView.setPitch(pitch);
        }
    }

    public void setTitles(String left, String right) {
        if (mainView != null) {
            mainView.setTitles(left, right);
        }
        if (primaryView != null) {
            primaryView.setTitles(left, right);
        }
    }

    public void setSubtitles(String left, String right) {
        if (mainView != null) {
            mainView.setSubtitles(left, right);
        }
        if (primaryView != null) {
            primaryView.setSubtitles(left, right);
        }
    }

    public void setFootnotes(String left, String right) {
        if (mainView != null) {
            mainView.setFootnotes(left, right);
        }
        if (primaryView != null) {
            primaryView.setFootnotes(left, right);
        }
    }

    public void setOriginAccomp(boolean origin, boolean showTip) {
        if (mainView != null) {
            mainView.setOriginAccomp(origin, showTip);
        }
        if (primaryView != null) {
            primaryView.setOriginAccomp(origin, showTip);
        }
    }

    public void setAutoLight(boolean enabled) {
        if (mainView != null) {
            mainView.setAutoLight(enabled);
        }
        if (primaryView != null) {
            primaryView.setAutoLight(enabled);
        }
    }

    /**
     * Shared pattern of the double-screen commands. Nothing happens without primaryView, and a
     * toast asks for a second display when none is present now. In cast mode castManager handles
     * the command; otherwise primaryView does.
     */
    public void showDoubleScreenCast() {
        if (primaryView != null) {
            if (playbackController.hasSecondaryDisplay()) {
                if (castManager.isCastMode()) {
                    castManager.showCast();
                } else {
                    primaryView.showDoubleScreenCast();
                }
            } else {
                ToastUtils.show(application, R.string.setting_screen_double_screen_need);
            }
        }
    }

    public void showDoubleScreenMirror() {
        if (primaryView != null) {
            if (playbackController.hasSecondaryDisplay()) {
                if (castManager.isCastMode()) {
                    castManager.showMirror();
                } else {
                    primaryView.showDoubleScreenMirror();
                }
            } else {
                ToastUtils.show(application, R.string.setting_screen_double_screen_need);
            }
        }
    }

    public void showDoubleScreenSwap() {
        if (primaryView != null) {
            if (playbackController.hasSecondaryDisplay()) {
                if (castManager.isCastMode()) {
                    castManager.showSwap();
                } else {
                    primaryView.showDoubleScreenSwap();
                }
            } else {
                ToastUtils.show(application, R.string.setting_screen_double_screen_need);
            }
        }
    }

    public void showDoubleScreenOff() {
        if (primaryView != null) {
            if (playbackController.hasSecondaryDisplay()) {
                if (castManager.isCastMode()) {
                    castManager.showOff();
                } else {
                    primaryView.showDoubleScreenOff();
                }
            } else {
                ToastUtils.show(application, R.string.setting_screen_double_screen_need);
            }
        }
    }

    public void toggleDoubleScreen() {
        if (primaryView != null) {
            if (playbackController.hasSecondaryDisplay()) {
                if (castManager.isCastMode()) {
                    castManager.toggle();
                } else {
                    primaryView.toggleDoubleScreen();
                }
            } else {
                ToastUtils.show(application, R.string.setting_screen_double_screen_need);
            }
        }
    }

    public void showDoubleScreenBlank() {
        if (primaryView != null) {
            if (playbackController.hasSecondaryDisplay()) {
                if (castManager.isCastMode()) {
                    castManager.showBlank();
                } else {
                    primaryView.showDoubleScreenBlank();
                }
            } else {
                ToastUtils.show(application, R.string.setting_screen_double_screen_need);
            }
        }
    }

    /**
     * Unlike the other commands, cast mode updates primaryView as well as castManager, primaryView
     * first.
     */
    public void toggleDoubleScreenView() {
        if (primaryView != null) {
            if (playbackController.hasSecondaryDisplay()) {
                if (castManager.isCastMode()) {
                    primaryView.toggleDoubleScreenView();
                    castManager.toggleView();
                } else {
                    primaryView.toggleDoubleScreenView();
                }
            } else {
                ToastUtils.show(application, R.string.setting_screen_double_screen_need);
            }
        }
    }

    /**
     * Sub-view start and stop reach mainView only.
     */
    public void onSubViewStart() {
        if (mainView != null) {
            mainView.onSubViewStart();
        }
    }

    public void onSubViewStop() {
        if (mainView != null) {
            mainView.onSubViewStop();
        }
    }

    public void setSongTitle(SongTitle title, String avatar) {
        if (primaryView != null) {
            primaryView.setSongTitle(title, avatar);
        }
    }

    /**
     * Overlay source and fullscreen delay below reach mainView only.
     */
    public void setOverlay(ControlSource source) {
        if (mainView != null) {
            mainView.setOverlay(source);
        }
    }

    public void setFullscreenDelay(int delay) {
        if (mainView != null) {
            mainView.setFullscreenDelay(delay);
        }
    }

    /**
     * Layout of the second screen, or null when there is none; mainView's layout is never returned
     * here.
     */
    public View getLayout() {
        if (primaryView != null) {
            return primaryView.getLayout();
        } else {
            return null;
        }
    }

    public void onScoreStart() {
        if (primaryView != null) {
            primaryView.onScoreStart();
        }
    }

    public void setHint(String text) {
        if (primaryView != null) {
            primaryView.setHint(text);
        }
    }

    public void setSingerSimilarResult(SingerSimilarResult result) {
        if (primaryView != null) {
            primaryView.setSingerSimilarResult(result);
        }
    }

    public void setTopTip(String topTip) {
        if (primaryView != null) {
            primaryView.setTopTip(topTip);
        }
    }

    public void onScoreEnd() {
        if (primaryView != null) {
            primaryView.onScoreEnd();
        }
    }

    public void setMiddleTip(String middleTip) {
        if (primaryView != null) {
            primaryView.setMiddleTip(middleTip);
        }
    }

    /**
     * Page data goes unchanged to the second layout only.
     */
    public void setSongList(List<Song> songs, int page, int size, boolean useful) {
        if (primaryView != null) {
            primaryView.setSongList(songs, page, size, useful);
        }
    }

    public void setHeaderTip(String tip) {
        if (primaryView != null) {
            primaryView.setHeaderTip(tip);
        }
    }

    public void onScoreReset() {
        if (primaryView != null) {
            primaryView.onScoreReset();
        }
    }

    /**
     * mainView is always told. Everything else runs only when toDesktop is true. With double
     * screen configured, an LK3568 board with casting enabled and saveCastStatus set starts
     * castManager's cast, while Thunder-family and OgA40 boards start the player's own screen
     * cast. A failure there is logged and does not prevent playbackController.onActivityPaused.
     */
    public void onActivityPaused(
            boolean toDesktop,
            boolean saveCastStatus) {
        if (mainView != null) {
            mainView.onActivityPaused();
        }
        if (toDesktop) {
            //根据屏幕数量判断是否投屏
            if (AppConfig.uiConfig.player.doubleScreen) {
                if (deviceInfo.isLk3568() && AppConfig.isCastEnabled() && saveCastStatus) {
                    castManager.startCast();
                } else if (deviceInfo.isThunderFamily() || deviceInfo.isOgA40Media()) {
                    try {
                        Timber.d("onActivityPaused startScreenCast");
                        FactoryMediaPlayer.getInstance().startScreenCast();
                    } catch (Exception e) {
                        Timber.e(e, "onActivityPaused startScreenCast error");
                    }
                }
            }
            playbackController.onActivityPaused();
        }
    }

    /**
     * Reverses onActivityPaused however the activity was left. The LK3568 cast is stopped without
     * checking any saved status, and the player screen cast is stopped only if it is running.
     * playbackController is always resumed, even though its pause ran only for toDesktop.
     */
    public void onActivityResumed() {
        if (mainView != null) {
            mainView.onActivityResumed();
        }
        if (AppConfig.uiConfig.player.doubleScreen) {
            if (deviceInfo.isLk3568() && AppConfig.isCastEnabled()) {
                castManager.stopCast();
            } else if (deviceInfo.isThunderFamily() || deviceInfo.isOgA40Media()) {
                try {
                    Timber.d("onActivityResumed stopScreenCast");
                    if (FactoryMediaPlayer.getInstance().isScreenCast()) {
                        FactoryMediaPlayer.getInstance().stopScreenCast();
                    }
                } catch (Exception e) {
                    Timber.e(e, "onActivityResumed stopScreenCast error");
                }
            }
        }
        playbackController.onActivityResumed();
    }

    public void onCommentsShowUnused() {
        if (mainView != null) {
            mainView.onCommentsShowUnused();
        }
    }

    public void onPageUp() {
        if (mainView != null) {
            mainView.onPageUp();
        }
    }

    /**
     * QR code visibility reaches both layouts.
     */
    public void setQRCodeVisibility(boolean visible) {
        if (mainView != null) {
            mainView.setQRCodeVisibility(visible);
        }
        if (primaryView != null) {
            primaryView.setQRCodeVisibility(visible);
        }
    }

    /**
     * Has no effect on devices without score support. mainView always shows the score; primaryView
     * shows it only in score mode.
     */
    public void onScoreShow() {
        if (!AppConfig.deviceInfo.scoreSupported) {
            return;
        }
        if (mainView != null) {
            mainView.showScore();
        }
        if (isScoreMode()) {
            if (primaryView != null) {
                primaryView.showScore();
            }
        }
    }

    /**
     * mainView always, primaryView only in score mode.
     */
    public void setScoreVisible(boolean enabled) {
        if (mainView != null) {
            mainView.setScoreVisible(enabled);
        }
        if (isScoreMode()) {
            if (primaryView != null) {
                primaryView.setScoreVisible(enabled);
            }
        }
    }

    /**
     * Routing is either/or: in score mode only primaryView gets the MIDI data, otherwise only
     * mainView does. setScoreTime and setScoreData split the same way, so pitch, time and MIDI
     * data all land on one layout.
     */
    public void setSongMidiInfo(MidiSong midiSong) {
        if (isScoreMode()) {
            if (primaryView != null) {
                primaryView.setSongMidiInfo(midiSong);
            }
        } else {
            if (mainView != null) {
                mainView.setSongMidiInfo(midiSong);
            }
        }
    }

    /**
     * Unlike the MIDI data, the maximum reaches mainView in every mode, and primaryView too in
     * score mode; setScoreResult follows the same rule.
     */
    public void setMaxScore(int maxScore) {
        if (isScoreMode()) {
            if (primaryView != null) {
                primaryView.setMaxScore(maxScore);
            }
        }
        if (mainView != null) {
            mainView.setMaxScore(maxScore);
        }
    }

    public void setScoreResult(ScoreResult scoreResult) {

        if (isScoreMode()) {
            if (primaryView != null) {
                primaryView.setScoreResult(scoreResult);
            }
        }

        if (mainView != null) {
            mainView.setScoreResult(scoreResult);
        }
    }

    /**
     * 评分显示在独立显示器上时，主布局切换评分显示
     */
    private void enableAltScoreIfNeeded() {
        // Runs once from initViews, after scoreMode has been read; in score mode mainView switches
        // to its alternate score display.
        if (isScoreMode()) {
            if (mainView != null) {
                mainView.enableAltScore();
            }
        }
    }

    public void setScoreTime(long currentTime) {
        if (isScoreMode()) {
            if (primaryView != null) {
                primaryView.setScoreTime(currentTime);
            }
        } else {
            if (mainView != null) {
                mainView.setScoreTime(currentTime);
            }
        }
    }

    /**
     * True only when a second display was present at initViews and the stored score mode is 0.
     * Example: a second display with mode 1 gives false, and every score call stays on mainView.
     */
    private boolean isScoreMode() {
        return doubleScreenReady && !scoreMode;
    }

    /**
     * mainView answers whenever it exists; primaryView is asked only when mainView is null, as
     * before initViews.
     */
    public boolean isScoreShowing() {
        if (mainView != null) {
            return mainView.isScoreShowing();
        }

        if (primaryView != null) {
            return primaryView.isScoreShowing();
        }
        return false;
    }

    /**
     * The listener goes to one layout only, mainView when it exists.
     */
    public void setScoreResultViewListener(ScoreResultView.ViewStatusListener listener) {
        if (mainView != null) {
            mainView.setScoreResultViewListener(listener);
        } else if (primaryView != null) {
            primaryView.setScoreResultViewListener(listener);
        }
    }


    public void onScoreHide() {
        if (primaryView != null) {
            primaryView.onScoreHide();
        }
        if (mainView != null) {
            mainView.onScoreHide();
        }
    }

    public void setSongRecord(SongRecord songRecord) {

        if (primaryView != null) {
            primaryView.setSongRecord(songRecord);
        }
        if (mainView != null) {
            mainView.setSongRecord(songRecord);
        }
    }

    public void setScoreHidden(boolean aBoolean) {
        if (primaryView != null) {
            primaryView.setScoreHidden(aBoolean);
        }
        if (mainView != null) {
            mainView.setScoreHidden(aBoolean);
        }
    }

    public void setScoreData(PitchPoint pitchPoint, MidiSong midiSong) {
        if (isScoreMode()) {
            if (primaryView != null) {
                primaryView.setScoreData(pitchPoint, midiSong);
            }
        } else {
            if (mainView != null) {
                mainView.setScoreData(pitchPoint, midiSong);
            }
        }
    }


    /**
     * Only with pay-sing configured. A PaySingView is added over the whole container and bound to
     * the pay URL from the QrcodeViewModel. On expiry, playlistManager.buffer() runs and the
     * stored player type is restored on songPlayer; on timeout, songControl is stopped and then
     * released.
     */
    private void createCountdown(Context context) {
        if (AppConfig.uiConfig.paySing) {
            countdownView = new PaySingView(context);
            // MATCH_PARENT in both directions, so the countdown view covers the whole container.
            container.addView(countdownView, new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            countdownView.bind(timerSource.get().getPayUrl(), new PaySingView.ExpireListener() {
                @Override
                public void onExpired() {
                    playlistManager.buffer();
                    songPlayer.setPlayerType(settingsDatabase.getPlayerType());
                }

                @Override
                public void onTimeout() {
                    songControl.stop();
                    songControl.release();
                }
            });
        }
    }

    /**
     * Passes totalDuration and the difference leftDuration minus totalDuration. Example: 600000
     * and 900000 start the countdown with 600000 and 300000. It is a no-op without pay-sing.
     */
    public void updateCountdown(long totalDuration, long leftDuration) {
        if (countdownView != null) {
            countdownView.startCountdown(totalDuration, leftDuration - totalDuration);
        }
    }

    /**
     * At most one layout receives the dismiss listener. If primaryView exists it gets the listener
     * and mainView then receives null; without primaryView, mainView gets it.
     */
    public void setSongComments(int count, List<SongComment> comments, SongOpenScene.OnHideListener dismissListener) {
        if (primaryView != null) {
            primaryView.setSongComments(count, comments, dismissListener);
            dismissListener = null;
        }
        if (mainView != null) {
            mainView.setSongComments(count, comments, dismissListener);
        }
    }

    public void onCommentsShow() {
        if (primaryView != null) {
            primaryView.onCommentsShow();
        }
        if (mainView != null) {
            mainView.onCommentsShow();
        }
    }

    /**
     * Shows the activation QR code with this text on the countdown view; startCountdown hides it
     * again.
     */
    public void setCountdownText(String text) {
        if (countdownView != null) {
            countdownView.showActiveQrcode(text);
        }
    }

    /**
     * Only hides the activation QR code; the timer itself is shown by showCountdown and hidden by
     * stopCountdown.
     */
    public void startCountdown() {
        if (countdownView != null) {
            countdownView.hideActiveQrcode();
        }
    }

    public void showCountdown() {
        if (countdownView != null) {
            countdownView.showTimer();
        }
    }

    public void stopCountdown() {
        if (countdownView != null) {
            countdownView.hideTimer();
        }
    }

    /**
     * Footer tip reaches mainView only.
     */
    public void setFooterTip(String tip) {
        if (mainView != null) {
            mainView.setFooterTip(tip);
        }
    }


    public void onPageDown() {
        if (mainView != null) {
            mainView.onPageDown();
        }
        if (primaryView != null) {
            primaryView.onPageDown();
        }
    }

    public void onSelectUp() {
        if (mainView != null) {
            mainView.onSelectUp();
        }
        if (primaryView != null) {
            primaryView.onSelectUp();
        }
    }

    public void onSelectDown() {
        if (mainView != null) {
            mainView.onSelectDown();
        }
        if (primaryView != null) {
            primaryView.onSelectDown();
        }
    }

    public void onVolumeUp() {
        if (mainView != null) {
            mainView.onVolumeUp();
        }
        if (primaryView != null) {
            primaryView.onVolumeUp();
        }
    }

    public void setNotice(String text) {
        if (primaryView != null) {
            primaryView.setNotice(text);
        }
    }

    /**
     * Second layout only, while onVolumeUp reaches both layouts.
     */
    public void onVolumeDown() {
        if (primaryView != null) {
            primaryView.onVolumeDown();
        }
    }

    public void onMenuOpen() {
        if (primaryView != null) {
            primaryView.onMenuOpen();
        }
    }

    public void showDialog(
            String title,
            String body,
            TableBroadcastView.OnHideListener listener) {
        if (primaryView != null) {
            primaryView.showDialog(title, body, listener);
        }
    }

    public void onDialogClose() {
        if (primaryView != null) {
            primaryView.onDialogClose();
        }
    }

    /**
     * False when there is no second layout; a dialog on mainView is checked by handleBackPressed
     * instead.
     */
    public boolean isDialogShowing() {
        if (primaryView != null) {
            return primaryView.isDialogShowing();
        }
        return false;
    }

    public void setTipText(String text) {
        if (primaryView != null) {
            primaryView.setTipText(text);
        }
    }

    /**
     * Second layout only; the main layout's back handling is in handleBackPressed.
     */
    public void onBackPressed() {
        if (primaryView != null) {
            primaryView.onBackPressed();
        }
    }

    /**
     * The back key from a page: a dialog open on the main video layout takes it first and closes.
     * Returns true when one was showing, so the page leaves the key alone.
     */
    public boolean handleBackPressed() {
        // Only a dialog on mainView consumes the key; a dialog on primaryView is not checked here.
        if (mainView != null && mainView.isDialogShowing()) {
            mainView.onBackPressed();
            return true;
        }
        return false;
    }

    public void setBottomTip(String bottomTip) {
        if (primaryView != null) {
            primaryView.setBottomTip(bottomTip);
        }
    }

    public void onHomePressed() {
        if (primaryView != null) {
            primaryView.onHomePressed();
        }
    }

    /**
     * Background calls reach the second layout only.
     */
    public void setBackground(String path, CavcaQrcodeBg qrcodeBg) {
        if (primaryView != null) {
            primaryView.setBackground(path, qrcodeBg);
        }
    }

    public void onResumeBackground() {
        if (primaryView != null) {
            primaryView.onResumeBackground();
        }
    }

    public void clearBackground() {
        if (primaryView != null) {
            primaryView.clearBackground();
        }
    }

    /**
     * A page takes the whole screen (the licence and recharge pages, the audio settings): the
     * main screen's video window steps back, hidden and without its automatic fullscreen, until
     * hideFullscreen.
     */
    public void showFullscreen() {
        if (mainView != null) {
            // onSubViewStart runs first and then the layout is hidden; hideFullscreen reverses
            // this, showing the layout before onSubViewStop.
            mainView.onSubViewStart();
            mainView.getLayout().setVisibility(View.INVISIBLE);
        }
    }

    public void hideFullscreen() {
        if (mainView != null) {
            mainView.getLayout().setVisibility(View.VISIBLE);
            mainView.onSubViewStop();
        }
    }

    // ---- the playback controller's score and comment calls ----

    public void hideSongComments() {
        // Forwards to onCommentsShowUnused, which reaches mainView only. The methods in this group
        // forward to those above, so their routing rules apply unchanged.
        onCommentsShowUnused();
    }

    public void hideTableDialog() {
        // Second layout only, like onDialogClose.
        onDialogClose();
    }

    public boolean isScoreResultShowing() {
        // Same answer as isScoreShowing: mainView's state whenever mainView exists.
        return isScoreShowing();
    }

    public void showScoreResult() {
        // Gated by score support and score mode exactly as in onScoreShow.
        onScoreShow();
    }

    public void setScoreShown(boolean shown) {
        setScoreVisible(shown);
    }

    /** An inactive score hides its result (a song ends without one, or scoring was stopped). */
    public void setScoreActive(boolean active) {
        setScoreHidden(!active);
    }

    /** Scoring on or off for the songs: off hides the score on both screens. */
    public void setScoreEnabled(boolean enabled) {
        // Visibility follows isScoreMode for primaryView. When disabled, onScoreHide then reaches
        // both layouts regardless of score mode.
        setScoreVisible(enabled);
        if (!enabled) {
            onScoreHide();
        }
    }

    /** The score starts over on both screens. */
    public void resetScore() {
        // Unlike onScoreReset, which touches primaryView only, this resets mainView as well.
        if (mainView != null) {
            mainView.onScoreReset();
        }
        if (primaryView != null) {
            primaryView.onScoreReset();
        }
    }

    public void setMidiSong(MidiSong midiSong) {
        // Same either/or routing as setSongMidiInfo.
        setSongMidiInfo(midiSong);
    }

    /** The score's top level (the full mark the singer can reach). */
    public void setScoreLevel(int level) {
        // Same routing as setMaxScore: mainView always, primaryView only in score mode.
        setMaxScore(level);
    }
}
