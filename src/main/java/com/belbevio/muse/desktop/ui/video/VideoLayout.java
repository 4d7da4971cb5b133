/*
 * Declares every operation a video screen answers, so one controller can drive the main screen and
 * the second screen alike. The calls fall into groups: wiring the layout (setup, setPanel,
 * initInflated, onAttached), activity and remote-key events, playback state of the current media,
 * texts, tips, QR codes and the marquee, lyrics, scoring, and the second-screen modes. Values come
 * in as plain arguments (strings, ints, flags and beans), and implementations keep whatever state
 * they need.
 */
package com.belbevio.muse.desktop.ui.video;

import android.view.View;
import android.widget.FrameLayout;

import com.belbevio.muse.desktop.common.bean.CavcaQrcodeBg;
import com.belbevio.muse.desktop.common.bean.MobileQrcode;
import com.belbevio.muse.desktop.common.bean.SongComment;
import com.belbevio.muse.desktop.common.bean.SongTitle;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.view.SongOpenScene;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.feature.marquee.DownloadState;
import com.belbevio.muse.desktop.ui.video.layout.main.VideoPanelState;
import com.belbevio.muse.desktop.ui.video.layout.ott.VideoPanelMode;
import com.belbevio.muse.desktop.ui.video.layout.view.VideoLayoutView;
import com.belbevio.muse.desktop.ui.video.presentation.PresentationManager;
import com.belbevio.muse.desktop.ui.video.videoview.MuseVideoView;
import com.belbevio.muse.desktop.ui.video.view.TableBroadcastView;
import com.belbevio.muse.lyric.MuseLyricView;
import com.belbevio.muse.lyric.model.Lyric;
import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.PitchPoint;
import com.belbevio.score.model.ScoreResult;
import com.belbevio.score.model.SingerSimilarResult;
import com.belbevio.score.model.SongRecord;
import com.belbevio.score.view.ScoreResultView;

import java.util.List;

/**
 * A screen of the video: the main screen's layout or the second screen's (TV presentation). The
 * VideoController drives both through this type; a presentation adds the layout's view to its
 * window and tells it when it is attached.
 */
public interface VideoLayout {

    // ---- the layout and its parts ----

    View getLayout();

    /**
     * The video surface; getAuxiliarySurfaceView returns a separate VideoLayoutView.
     */
    MuseVideoView getVideoView();

    MuseLyricView getLyricView();

    VideoLayoutView getAuxiliarySurfaceView();

    /**
     * Receives all of its collaborators in one call; fullscreen gives the mode to start in, and
     * displaySettings is passed on as a plain int.
     */
    void setup(FrameLayout container, MuseVolumeController volumeController, PresentationManager presentationManager,
               AppDatabase2 database, boolean fullscreen, int displaySettings);

    /**
     * The VideoPanelState is the listener for the header, status, player-state and TV-control
     * clicks and for mode changes; VideoPanelMode is handed over with it.
     */
    void setPanel(VideoPanelState state, VideoPanelMode mode);

    /** The layout was found inflated in the container rather than built. */
    void initInflated();

    /** A presentation added the layout to its window. */
    void onAttached();

    void dismissControl();

    void reset();

    boolean isShowing();

    boolean isDialogShowing();

    boolean isScoreShowing();

    void showSurface();

    void hideSurface();

    // ---- the activity and the keys ----

    void onResume();

    void onPause();

    void onStop();

    void onActivityResumed();

    void onActivityPaused();

    void onResumeBackground();

    void onSubViewStart();

    void onSubViewStop();

    void onBackPressed();

    void onHomePressed();

    void onMenuOpen();

    void onDialogClose();

    void onPageUp();

    void onPageDown();

    void onSelectUp();

    void onSelectDown();

    void onVolumeUp();

    void onVolumeDown();

    /**
     * Takes the ControlSource, the same type LayoutController.handleControl takes when user input
     * restarts its idle time.
     */
    void setOverlay(ControlSource source);

    // ---- the media and its playback ----

    void setMedia(Media media, boolean showInfo);

    /**
     * onMediaStart, onMediaPrepared, onMediaChanged, onMediaPlayed and onMediaStopped each report
     * one step of the current media's playback; onSongEnd reports that the song has finished.
     */
    void onMediaStart(Media media);

    void onMediaPrepared(Media media);

    void onMediaChanged(Media media);

    void onMediaPlayed();

    void onMediaStopped();

    void onSongEnd();

    /**
     * Uses the ExoPlayer-style playWhenReady flag rather than a separate play/pause pair.
     */
    void setPlaybackState(boolean playWhenReady);

    void setProgress(int progress);

    void setBuffer(int buffer);

    /**
     * Sets the level and the mute flag together; setMuted changes the mute flag alone.
     */
    void setVolume(int volume, boolean mute);

    void setMuted(boolean mute);

    void setPitch(int pitch);

    void setSpeed(int speed);

    void setAutoLight(boolean enabled);
    /** Original vocals (origin) or the accompaniment; showTip when the switch is to be shown. */
    void setOriginAccomp(boolean origin, boolean showTip);

    /**
     * Pairs a loading flag with the singer and title that go with it.
     */
    void updateInfo(boolean loading, String singer, String title);

    void setSongInfo(String info);

    void setSongTitle(SongTitle title, String avatar);

    /**
     * A page of songs. The page and size ints and the useful flag come with the list.
     */
    void setSongList(List<Song> songs, int page, int size, boolean useful);

    /**
     * The hide listener is SongOpenScene's and is given with the comments it is meant for.
     */
    void setSongComments(int count, List<SongComment> comments, SongOpenScene.OnHideListener dismissListener);

    void onCommentsShow();

    void onCommentsShowUnused();

    // ---- texts, tips, QR codes and the marquee ----

    void setLogo(String logo);

    void setQrcode(String url);

    /**
     * Overloads the string form with a MobileQrcode bean, matching the two setQrcode overloads on
     * QrcodeView.
     */
    void setQrcode(MobileQrcode qrcode);

    void setQRCodeVisibility(boolean visible);

    /**
     * A background image path with its CavcaQrcodeBg; clearBackground removes it again.
     */
    void setBackground(String path, CavcaQrcodeBg qrcodeBg);

    void clearBackground();

    /**
     * setTitles, setSubtitles and setFootnotes each take a left and a right string; the tip
     * setters after them take one string each.
     */
    void setTitles(String left, String right);

    void setSubtitles(String left, String right);

    void setFootnotes(String left, String right);

    void setFooterTip(String tip);

    void setHeaderTip(String tip);

    void setTopTip(String tip);

    void setBottomTip(String tip);

    void setLeftTip(String tip);

    void setRightTip(String tip);

    void setMiddleTip(String tip);

    void setTipText(String text);

    void setHint(String text);

    void setNotice(String text);

    /**
     * showTip and hideTip show and hide the tip; showMainTip is a separate call.
     */
    void showTip();

    void hideTip();

    void showMainTip();

    /**
     * The TableBroadcastView listener is handed over with the dialog it is to hear.
     */
    void showDialog(String title, String body, TableBroadcastView.OnHideListener listener);

    /**
     * setScroll sets the marquee text; startScroll and stopScroll start and stop its movement.
     */
    void setScroll(String text);

    void startScroll();

    void stopScroll();

    /**
     * VideoHeaderView shows a DownloadState as its currentText above its nextText and clears the
     * lines for null.
     */
    void setVerticalScroll(DownloadState state);

    /**
     * The idle delay before automatic fullscreen; LayoutController documents the same setting in
     * seconds, with -1 turning it off.
     */
    void setFullscreenDelay(int delay);

    // ---- lyrics ----

    void showLyric(Lyric lyric);

    void hideLyric();

    void setMuseLyricViewVisible(boolean visible);

    /**
     * Lyric progress comes as a long position, and the user-lyric calls have their own
     * updateUserLyricProgress.
     */
    void updateLyricProgress(long position);

    /**
     * The user lyric comes as a string and gets its own error, loading and paused calls.
     */
    void showUserLyric(String content);

    void showUserLyricError(String info);

    void onUserLyricLoading();

    void onUserLyricPaused();

    void updateUserLyricProgress(long position);

    // ---- scoring ----

    void showScore();

    void enableAltScore();

    void setScoreVisible(boolean visible);

    void setScoreHidden(boolean hidden);

    void setMaxScore(int maxScore);

    void setSongMidiInfo(MidiSong midiSong);

    /**
     * A single pitch point is always given together with the MidiSong it belongs to;
     * setSongMidiInfo gives the song alone.
     */
    void setScoreData(PitchPoint pitchPoint, MidiSong midiSong);

    void setScoreTime(long time);

    void setScoreResult(ScoreResult result);

    void setScoreResultViewListener(ScoreResultView.ViewStatusListener listener);

    void setSongRecord(SongRecord record);

    void setSingerSimilarResult(SingerSimilarResult result);

    /**
     * onScoreStart, onScoreEnd, onScoreReset and onScoreHide each report one scoring event.
     */
    void onScoreStart();

    void onScoreEnd();

    void onScoreReset();

    void onScoreHide();

    // ---- the second screen ----

    void toggleDoubleScreen();

    /**
     * Alongside toggleDoubleScreen there are five explicit second-screen modes: off, mirror, swap,
     * cast and blank.
     */
    void toggleDoubleScreenView();

    void showDoubleScreenOff();

    void showDoubleScreenMirror();

    void showDoubleScreenSwap();

    void showDoubleScreenCast();

    void showDoubleScreenBlank();
}
