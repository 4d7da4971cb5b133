/*
 * Turns each VideoLayout call into a fixed sequence of hook calls, so one event, such as
 * onMediaStart, reaches every hook a layout might use to show it: loaded, selected, song started
 * and playback started. The class keeps no state of its own. Nearly all hooks are empty or return
 * false; a few fall through to other hooks, such as the tone events to the show-tone hooks and the
 * lyric style to the lyric view's visibility. Several calls share one hook; for example, the
 * double-screen modes all come down to the mask. Where a call runs hooks in a set order, a layout
 * can rely on the earlier ones having run when the later ones run.
 */
package com.belbevio.muse.desktop.ui.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.desktop.common.bean.CavcaQrcodeBg;
import com.belbevio.muse.desktop.common.bean.SongComment;
import com.belbevio.muse.desktop.common.bean.SongTitle;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.view.SongOpenScene;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.be.volume.MuseVolumeController;
import com.belbevio.muse.desktop.ui.video.layout.main.VideoPanelState;
import com.belbevio.muse.desktop.ui.video.layout.ott.VideoPanelMode;
import com.belbevio.muse.desktop.ui.video.presentation.PresentationManager;
import com.belbevio.muse.desktop.ui.video.view.TableBroadcastView;
import com.belbevio.muse.lyric.model.Lyric;
import com.belbevio.score.model.MidiSong;
import com.belbevio.score.model.PitchPoint;
import com.belbevio.score.model.ScoreResult;
import com.belbevio.score.model.SingerSimilarResult;
import com.belbevio.score.model.SongRecord;

import java.util.List;

/**
 * The base of the video screen's layouts (the main screen's MainLayout, the second screen's
 * TvLayoutView and AuxiliaryMediaProjectionLayout). The layouts name the screen's parts in their
 * own words and each shows only some of them: this class holds every part a layout may show, as a
 * hook that does nothing until the layout overrides it, and answers the VideoLayout calls of the
 * VideoController by handing each on to the hooks that show it.
 */
public abstract class BaseVideoView extends ConstraintLayout implements VideoLayout {

    /**
     * The three constructors mirror the standard View constructors used in code and by XML
     * inflation, and each passes its arguments to ConstraintLayout unchanged.
     */
    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ---- VideoLayout, handed on to the hooks below ----

    @Override
    public void setup(FrameLayout container, MuseVolumeController volumeController, PresentationManager presentationManager,
                      AppDatabase2 database, boolean fullscreen, int fullscreenDelay) {
        // The hook receives fullscreen as its secondaryDisplay parameter and fullscreenDelay as
        // its w parameter; the other arguments keep their positions.
        setupLayout(container, volumeController, presentationManager, database, fullscreen, fullscreenDelay);
    }

    @Override
    public void setPanel(VideoPanelState state, VideoPanelMode mode) {
        // Runs in this order, so when onPanelChanged runs, setPanelListener and bindLayoutListener
        // have already received the same state and mode.
        setPanelListener(state, mode);
        bindLayoutListener(state, mode);
        onPanelChanged(state, mode);
    }

    @Override
    public void initInflated() {
        // showLayout runs before makeVisible, so a layout can fill its views before it is made
        // visible.
        showLayout();
        makeVisible();
    }

    @Override
    public void onAttached() {
        attachLayout();
    }

    @Override
    public void dismissControl() {
        // Dismissing the control reaches refreshTvControl; no hook here hides a control directly.
        refreshTvControl();
    }

    @Override
    public void reset() {
        // Playback is reset first, then the score, then the binder; each hook is empty here, so a
        // layout resets only the parts it overrides.
        onPlaybackReset();
        resetScore();
        resetBinder();
    }

    @Override
    public boolean isShowing() {
        // Answers from this view's own visibility, so INVISIBLE and GONE both count as not
        // showing; no hook is consulted.
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isDialogShowing() {
        // The table broadcast is the only dialog this check sees; the order, base, AI and Ott
        // dialogs do not make it true unless a layout counts them in isTableBroadcastShown.
        return isTableBroadcastShown();
    }

    @Override
    public boolean isScoreShowing() {
        // True when either score hook says so; both return false here, so the score counts as
        // showing only if a layout overrides at least one of them.
        return isScoreResultShowing() || isScoreResultShown();
    }

    @Override
    public void showSurface() {
        // Showing the video surface means taking the mask off, and hideSurface puts it back with
        // showMask.
        hideMask();
    }

    @Override
    public void hideSurface() {
        showMask();
    }

    /** The tune events: playback paused, resumed, stopped. */
    @Override
    public void onResume() {
        // Shows the play status before notifying onSongResumed; setPlaybackState(true) runs the
        // same two hooks in the same order.
        showPlayStatus();
        onSongResumed();
    }

    @Override
    public void onPause() {
        // Passes null as the media, so showPauseStatus must cope without one;
        // setPlaybackState(false) does the same.
        showPauseStatus(null);
        onSongPaused();
    }

    @Override
    public void onStop() {
        // A stop and onSongEnd both reach onPlaybackEnd, so a layout cannot tell them apart there.
        onPlaybackEnd();
    }

    @Override
    public void onActivityResumed() {
        // The layout controller restarts before the layout's onStart, and the binder is then
        // started and resumed; onActivityPaused is the counterpart, stopping the controller and
        // pausing the animation, background music and binder.
        startLayoutController();
        onStart();
        startBinder();
        resumeBinder();
    }

    @Override
    public void onActivityPaused() {
        stopLayoutController();
        pauseBackgroundAnimation();
        pauseBgMusic();
        pauseBinder();
    }

    @Override
    public void onResumeBackground() {
        // Resumes the background animation and music without touching the layout controller or the
        // binder, unlike onActivityResumed.
        resumeBackgroundAnimation();
        resumeBgMusic();
    }

    @Override
    public void onSubViewStart() {
        // A sub view on top stops the layout controller, and onSubViewStop starts it again; these
        // are the same hooks onActivityPaused and onActivityResumed use.
        stopLayoutController();
    }

    @Override
    public void onSubViewStop() {
        startLayoutController();
    }

    @Override
    public void onBackPressed() {
        // Whatever handleBack returns, the licence QR code is hidden afterwards.
        handleBack();
        hideLicenseQrcode();
    }

    @Override
    public void onHomePressed() {
        // Home closes all four dialogs (order, base, AI and Ott), while onMenuOpen closes only the
        // first two.
        hideOrderDialog();
        dismissBaseDialog();
        hideAiDialog();
        dismissOttDialog();
    }

    @Override
    public void onMenuOpen() {
        hideOrderDialog();
        dismissBaseDialog();
    }

    @Override
    public void onDialogClose() {
        // Closing a dialog hides just the table broadcast, which is the dialog isDialogShowing
        // reports.
        hideTableBroadcast();
    }

    /** The background animation that stands for the video while a song has only sound: show, hide, pause, resume. */
    @Override
    public void onPageUp() {
        // The animation is started before it is shown, with the background music shown in between;
        // onPageDown reverses each step: stop, hide the music, hide the animation.
        startBackgroundAnimation();
        showBgMusic();
        showBackgroundAnimation();
    }

    @Override
    public void onPageDown() {
        stopBackgroundAnimation();
        hideBgMusic();
        hideBackgroundAnimation();
    }

    @Override
    public void onSelectUp() {
        // The select keys pause (up) and resume (down) the animation and music without hiding
        // them, using the same pair of hooks as onActivityPaused and onResumeBackground.
        pauseBackgroundAnimation();
        pauseBgMusic();
    }

    @Override
    public void onSelectDown() {
        resumeBackgroundAnimation();
        resumeBgMusic();
    }

    /**
     * The volume keys reach no hook; volume reaches the layouts through setVolume and setMuted.
     */
    @Override
    public void onVolumeUp() {
    }

    @Override
    public void onVolumeDown() {
    }

    @Override
    public void setOverlay(ControlSource source) {
        // handleControl is called with the new source before setControlSource receives it.
        handleControl(source);
        setControlSource(source);
    }

    @Override
    public void setMedia(Media media, boolean showInfo) {
        // Goes to the two-argument onMediaChanged hook; the one-argument onMediaChanged further
        // down is a separate VideoLayout call and does not reach this hook.
        onMediaChanged(media, showInfo);
    }

    @Override
    public void onMediaStart(Media media) {
        // Four hooks run in this order: the media is loaded, then selected, then song start and
        // playback start are announced.
        onMediaLoaded(media);
        onMediaSelected(media);
        onSongStarted();
        onPlaybackStarted();
    }

    @Override
    public void onMediaPrepared(Media media) {
        // onSongPrepared gets no media, while the cloud status hook and the general status hook
        // both receive it.
        onSongPrepared();
        updateCloudStatus(media);
        updateStatus(media);
    }

    @Override
    public void onMediaChanged(Media media) {
        // The media is released first and then reported removed; both hooks get the same media.
        onMediaReleased(media);
        onMediaRemoved(media);
    }

    @Override
    public void onMediaPlayed() {
        // Once playback runs, both loading indicators and the player state overlay are hidden;
        // onMediaStopped brings back the player state only.
        hideLoading();
        hideLoadingStatus();
        hidePlayerState();
    }

    @Override
    public void onMediaStopped() {
        showPlayerState();
    }

    @Override
    public void onSongEnd() {
        onPlaybackEnd();
    }

    @Override
    public void setPlaybackState(boolean playWhenReady) {
        // true takes the same path as onResume and false the same path as onPause, hook for hook,
        // including the null media passed to showPauseStatus.
        if (playWhenReady) {
            showPlayStatus();
            onSongResumed();
        } else {
            showPauseStatus(null);
            onSongPaused();
        }
    }

    /** The mic volume (setProgress) and the mixed volume (setBuffer) changed. */
    @Override
    public void setProgress(int progress) {
        // The mic level goes only to setMicVolume; unlike setBuffer, it does not reach
        // setVolumeState.
        setMicVolume(progress);
    }

    @Override
    public void setBuffer(int buffer) {
        // The mixed level reaches setVolumeState with mixed set to true, which tells it apart from
        // the output volume that setVolume and setMuted pass with false.
        setVolumeState(buffer, true);
    }

    @Override
    public void setVolume(int volume, boolean mute) {
        // While muted, the state hook gets 0 instead of the volume: setVolume(40, true) shows 40
        // with the mute mark but passes 0 to setVolumeState.
        showVolume(volume, mute);
        setVolumeState(mute ? 0 : volume, false);
    }

    @Override
    public void setMuted(boolean mute) {
        // Only muting reaches the hooks, exactly as setVolume(0, true) would; setMuted(false)
        // calls no hook.
        if (mute) {
            showVolume(0, true);
            setVolumeState(0, false);
        }
    }

    /** The layouts show the vocal switch on their status overlay and control panel. */
    @Override
    public void setOriginAccomp(boolean origin, boolean showTip) {
        // Both the status hook and the mode hook for the chosen mode receive showTip.
        if (origin) {
            onOriginVocal(showTip);
            setOriginMode(showTip);
        } else {
            onAccompVocal(showTip);
            setAccompMode(showTip);
        }
    }

    @Override
    public void setPitch(int pitch) {
        // The number is shown first; then the two-argument setPitch gets it with visible set to
        // true; then a tone hook gets its size. Pitch 3 calls onToneUp(3), -2 calls onToneDown(2),
        // and 0 calls onToneReset().
        showPitch(pitch);
        // Overload resolution picks the hook setPitch(int, boolean) rather than this method, so
        // the call does not recurse.
        setPitch(pitch, true);
        if (pitch > 0) {
            onToneUp(pitch);
        } else if (pitch < 0) {
            onToneDown(-pitch);
        } else {
            onToneReset();
        }
    }

    @Override
    public void setSpeed(int speed) {
        showSpeed(speed);
    }

    @Override
    public void updateInfo(boolean loading, String singer, String title) {
        // The same three values go to three header hooks, each empty here, so a layout may
        // override whichever one fits its header.
        showHeaderInfo(loading, singer, title);
        setHeaderInfo(loading, singer, title);
        setHeaderText(loading, singer, title);
    }

    /** A player or download error, in words. */
    @Override
    public void setSongInfo(String info) {
        // The one error text goes to three display hooks, each of them empty here.
        showPlayerMessage(info);
        showError(info);
        setPlayerState(info);
    }

    @Override
    public void setSongTitle(SongTitle title, String avatar) {
        onTitleChanged(title, avatar);
    }

    @Override
    public void setSongList(List<Song> songs, int page, int size, boolean useful) {
        // updateOrderSongs gets page as its maxPageIndex argument and size as its currentPageIndex
        // argument; showSongList gets the two as page and pages.
        updateOrderSongs(songs, page, size, useful);
        showSongList(songs, page, size, useful);
    }

    @Override
    public void setSongComments(int count, List<SongComment> comments, SongOpenScene.OnHideListener dismissListener) {
        showComments(count, comments, dismissListener);
    }

    /**
     * Showing the comments calls no hook; the list itself arrives through setSongComments.
     */
    @Override
    public void onCommentsShow() {
    }

    @Override
    public void onCommentsShowUnused() {
        hideComments();
    }

    @Override
    public void setBackground(String path, CavcaQrcodeBg qrcodeBg) {
        // The background path is handed to showCavcaQrcode as its url, along with the QR code's
        // settings; clearBackground hides that same QR code.
        showCavcaQrcode(path, qrcodeBg);
    }

    @Override
    public void clearBackground() {
        hideCavcaQrcode();
    }

    /** The light scene that was switched to (its id and name): its name shows as a status message. */
    @Override
    public void setTitles(String left, String right) {
        // Only the right part reaches a hook, as a status message with an empty icon, and the left
        // part is dropped; setSubtitles and setFootnotes do the same.
        showStatusMessage("", right);
    }

    @Override
    public void setSubtitles(String left, String right) {
        showStatusMessage("", right);
    }

    @Override
    public void setFootnotes(String left, String right) {
        showStatusMessage("", right);
    }

    /**
     * Footer tips reach no hook.
     */
    @Override
    public void setFooterTip(String tip) {
    }

    /** The order dialog: its first line, then its updates. */
    @Override
    public void setTopTip(String tip) {
        // The first line opens both the order dialog and the base dialog with the same tip;
        // setHeaderTip then updates both.
        showOrderDialog(tip);
        showBaseDialog(tip);
    }

    @Override
    public void setHeaderTip(String tip) {
        showOrderInfo(tip);
        updateBaseDialog(tip);
    }

    /** The voice assistant's dialog: its text, then its updates. */
    @Override
    public void setBottomTip(String tip) {
        // The first text opens both the AI text and the Ott dialog; setMiddleTip refreshes both.
        showAiText(tip);
        showOttDialog(tip);
    }

    @Override
    public void setMiddleTip(String tip) {
        refreshAiText(tip);
        showOttMessage(tip);
    }

    /**
     * Left and right tips reach no hook.
     */
    @Override
    public void setLeftTip(String tip) {
    }

    @Override
    public void setRightTip(String tip) {
    }

    /** The licence's activation QR code: shown with its address, taken away on back. */
    @Override
    public void setTipText(String text) {
        // The text is passed to the QR code hook as its url.
        showLicenseQrcode(text);
    }

    @Override
    public void setHint(String text) {
        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the hint.
        if (TextUtils.isEmpty(text)) {
            hideHint();
        } else {
            showHint(text);
        }
    }

    /** A notice over everything (the fire alarm's text); empty takes it away. */
    @Override
    public void setNotice(String text) {
        // Null or empty hides the alarm and any other text shows it; updateFireAlarm is not
        // reached from here.
        if (TextUtils.isEmpty(text)) {
            hideFireAlarm();
        } else {
            showFireAlarm(text);
        }
    }

    @Override
    public void showTip() {
        // showTip and showMainTip both show the sing guide, and hideTip hides it.
        showSingGuide();
    }

    @Override
    public void hideTip() {
        hideSingGuide();
    }

    @Override
    public void showMainTip() {
        showSingGuide();
    }

    @Override
    public void showDialog(String title, String body, TableBroadcastView.OnHideListener listener) {
        // The title and body reach the table broadcast as its nickname and mcText, and the
        // listener is passed on with them.
        showTableBroadcast(title, body, listener);
    }

    /** The player buffers (startScroll) or has buffered (stopScroll). */
    @Override
    public void startScroll() {
        // Buffering shows the player state before the loading indicator, and stopScroll hides them
        // in the same order.
        showPlayerState();
        showLoading();
    }

    @Override
    public void stopScroll() {
        hidePlayerState();
        hideLoading();
    }

    /**
     * Delay changes made after setup reach no hook.
     */
    @Override
    public void setFullscreenDelay(int delay) {
    }

    @Override
    public void showLyric(Lyric lyric) {
        // setLyricStyle makes the lyric view visible by default, so an override that skips super
        // must handle that view's visibility itself.
        setLyric(lyric);
        setLyricStyle(lyric);
    }

    @Override
    public void hideLyric() {
        // The lyric is reset at once, while the default postHideLyrics hides the view through
        // post(), which runs on a later pass of the UI thread's queue.
        resetLyric();
        postHideLyrics();
    }

    @Override
    public void setMuseLyricViewVisible(boolean visible) {
        // When getLyricView returns null, the call does nothing, so a layout without a lyric view
        // needs no override.
        if (getLyricView() != null) {
            getLyricView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateLyricProgress(long position) {
        // One position goes to three lyric hooks, in the order updateLyricTime, seekLyric,
        // setLyricTime.
        updateLyricTime(position);
        seekLyric(position);
        setLyricTime(position);
    }

    /** A user's own lyric is plain text: it shows as the status message. */
    @Override
    public void showUserLyric(String content) {
        // The user's lyric content and its error text both become a status message with an empty
        // icon.
        showStatusMessage("", content);
    }

    @Override
    public void showUserLyricError(String info) {
        showStatusMessage("", info);
    }

    @Override
    public void onUserLyricLoading() {
        // Loading a user lyric shows the same loading indicator as buffering does.
        showLoading();
    }

    /**
     * Pausing a user lyric and its progress updates reach no hook.
     */
    @Override
    public void onUserLyricPaused() {
    }

    @Override
    public void updateUserLyricProgress(long position) {
    }

    @Override
    public void showScore() {
        // Shows the result view first, then asks it to update.
        showScoreResult();
        updateScoreResult();
    }

    @Override
    public void enableAltScore() {
        useAltScoreView();
    }

    @Override
    public void setScoreVisible(boolean visible) {
        // One flag drives both the MIDI part of the score and the score as a whole.
        setScoreMidiEnabled(visible);
        setScoreEnabled(visible);
    }

    @Override
    public void setScoreHidden(boolean hidden) {
        // hidden set to true makes the result auto and not visible; false reverses both.
        setScoreResultAuto(hidden);
        setScoreResultVisible(!hidden);
    }

    /**
     * The maximum score and the MIDI info reach no hook; the MIDI song comes instead with each
     * setScoreData call.
     */
    @Override
    public void setMaxScore(int maxScore) {
    }

    @Override
    public void setSongMidiInfo(MidiSong midiSong) {
    }

    @Override
    public void setScoreData(PitchPoint pitchPoint, MidiSong midiSong) {
        updatePitch(pitchPoint, midiSong);
    }

    @Override
    public void setScoreTime(long time) {
        updateScoreTime(time);
    }

    @Override
    public void setScoreResult(ScoreResult result) {
        updateScore(result);
    }

    /**
     * The listener is not kept.
     */
    @Override
    public void setScoreResultViewListener(com.belbevio.score.view.ScoreResultView.ViewStatusListener listener) {
    }

    @Override
    public void setSongRecord(SongRecord record) {
        // The record goes both to the rank view and to the score record hook.
        showScoreRank(record);
        setScoreRecord(record);
    }

    @Override
    public void setSingerSimilarResult(SingerSimilarResult result) {
        showSimilarResult(result);
    }

    /**
     * Score start, end and hide reach no hook, while onScoreReset resets the score the same way
     * reset() does.
     */
    @Override
    public void onScoreStart() {
    }

    @Override
    public void onScoreEnd() {
    }

    @Override
    public void onScoreReset() {
        resetScore();
    }

    @Override
    public void onScoreHide() {
    }

    /** The second screen's modes: its own picture (mask off) or none (mask on). */
    @Override
    public void toggleDoubleScreen() {
        // Both double-screen toggles flip the mask.
        toggleMask();
    }

    @Override
    public void toggleDoubleScreenView() {
        toggleMask();
    }

    /**
     * The off and blank modes cover the picture with the mask; mirror, swap and cast take it away.
     */
    @Override
    public void showDoubleScreenOff() {
        showMask();
    }

    @Override
    public void showDoubleScreenMirror() {
        hideMask();
    }

    @Override
    public void showDoubleScreenSwap() {
        hideMask();
    }

    @Override
    public void showDoubleScreenCast() {
        hideMask();
    }

    @Override
    public void showDoubleScreenBlank() {
        showMask();
    }

    /** The second screen's bounds, in percent: size, then horizontal and vertical offset. */
    public void applyBounds(float ratio, float horizontal, float vertical) {
        // The same three values go first to setVideoLayout and then to setLayoutBounds.
        setVideoLayout(ratio, horizontal, vertical);
        setLayoutBounds(ratio, horizontal, vertical);
    }

    // ---- the hooks: each layout overrides the ones it shows ----

    public void setPanelListener(VideoPanelState listener, VideoPanelMode panelMode) { }
    public void refreshTvControl() { }
    public void showHeaderInfo(boolean isLed, String ip, String msg) { }
    public void setLyric(Lyric lyric) { }
    public void resetLyric() { }
    public void updateLyricTime(long ms) { }
    public void showPlayerState() { }
    public void hidePlayerState() { }
    public void showPlayerMessage(String msg) { }
    public void enterFullscreen() { }
    public void exitFullscreen() { }
    public void refreshLayoutState() { }
    /**
     * Returns whether back was handled; this default reports that it was not.
     */
    public boolean handleBack() { return false; }
    public void onMediaChanged(Media media, boolean isResume) { }
    public void showPlayStatus() { }
    public void showPauseStatus(Media media) { }
    public void hideLoadingStatus() { }
    public void onOriginVocal(boolean isInProgress) { }
    public void onAccompVocal(boolean isInProgress) { }
    public void showVolume(int volume, boolean isMute) { }
    public void showPitch(int pitch) { }
    public void showSpeed(int speed) { }
    public void showToneUp(int delta) { }
    public void showToneDown(int delta) { }
    public void showToneStandard() { }
    public void showToneMale() { }
    public void showToneFemale() { }
    public void showStatusMessage(String icon, String text) { }
    public void showStatusTip(String icon, String text) { }
    public void showLayout() { }
    public void startLayoutController() { }
    public void stopLayoutController() { }
    public void handleControl(ControlSource source) { }
    public void resetScore() { }
    public void setScoreMidiEnabled(boolean withMidi) { }
    public void useAltScoreView() { }
    public void updateScore(ScoreResult scoreResult) { }
    public void updatePitch(PitchPoint pitchPoint, MidiSong midi) { }
    public void updateScoreTime(long newAbsPos) { }
    /**
     * Returns false here, so isScoreShowing stays false unless a layout overrides this hook or
     * isScoreResultShown.
     */
    public boolean isScoreResultShowing() { return false; }
    public void showScoreResult() { }
    public void showScoreRank(SongRecord rank) { }
    public void setScoreResultAuto(boolean isAuto) { }
    public void showComments(int total, List<SongComment> comments, SongOpenScene.OnHideListener l) { }
    public void hideComments() { }
    public void startBackgroundAnimation() { }
    public void stopBackgroundAnimation() { }
    public void onMediaLoaded(Media media) { }
    public void onMediaReleased(Media media) { }
    public void pauseBackgroundAnimation() { }
    public void resumeBackgroundAnimation() { }
    public void bindLayoutListener(VideoPanelState videoPanelState, VideoPanelMode listener) { }
    public void setHeaderInfo(boolean isFullscreen, String title, String content) { }
    public void seekLyric(long time) { }
    public void showLoading() { }
    public void hideLoading() { }
    public void showError(String errMsg) { }
    public void toggleMask() { }
    public void showMask() { }
    public void hideMask() { }
    public void hideStatusIcons() { }
    public void updateCloudStatus(Media media) { }
    public void showCloudIcon() { }
    public void setOriginMode(boolean fullscreen) { }
    public void setAccompMode(boolean fullscreen) { }
    public void setVolumeState(int volume, boolean mixed) { }
    public void setMicVolume(int volume) { }
    /**
     * The tone events fall through to the show-tone hooks, so a layout can override either the
     * event (onToneUp) or only its display (showToneUp).
     */
    public void onToneUp(int tone) { showToneUp(tone); }
    public void onToneDown(int tone) { showToneDown(tone); }
    public void onToneReset() { showToneStandard(); }
    /**
     * No call in this class reaches onToneMale, onToneFemale, showToneMale or showToneFemale.
     */
    public void onToneMale() { }
    public void onToneFemale() { }
    /**
     * This two-argument overload is a hook of its own; the one-argument VideoLayout setSongInfo
     * above does not call it.
     */
    public void setSongInfo(String singer, String orderer) { }
    public void updateSongInfo(String orderer, String singer) { }
    public void appendSongInfo(String orderer, String singer) { }
    public void showAiText(String str) { }
    public void showSimilarResult(SingerSimilarResult result) { }
    public void refreshAiText(String img) { }
    public void hideAiDialog() { }
    public void showOrderDialog(String movieFileName) { }
    public void updateOrderSongs(List<Song> newPageSongList, int maxPageIndex, int currentPageIndex, boolean fullscreen) { }
    public void showOrderInfo(String songName) { }
    public void hideOrderDialog() { }
    public void showFireAlarm(String text) { }
    public void updateFireAlarm(String text) { }
    public void hideFireAlarm() { }
    public void setVideoLayout(float ratio, float widthFactor, float heightFactor) { }
    public void attachLayout() { }
    public void onStart() { }
    public void onRelease() { }
    public void onRefresh() { }
    public void onDestroy() { }
    public void setScoreEnabled(boolean enable) { }
    public boolean isScoreResultShown() { return false; }
    public void updateScoreResult() { }
    public void setScoreRecord(SongRecord record) { }
    public void setScoreResultVisible(boolean visible) { }
    public void showBgMusic() { }
    public void hideBgMusic() { }
    public void pauseBgMusic() { }
    public void resumeBgMusic() { }
    public void showHint(String message) { }
    public void hideHint() { }
    public void showSingGuide() { }
    public void hideSingGuide() { }
    public void showTableBroadcast(String nickname, String mcText, TableBroadcastView.OnHideListener onHideListener) { }
    public void hideTableBroadcast() { }
    /**
     * Returns false by default, so isDialogShowing is false unless a layout overrides this hook.
     */
    public boolean isTableBroadcastShown() { return false; }
    public void showLicenseQrcode(String url) { }
    public void hideLicenseQrcode() { }
    public void showSignQrcode(String url) { }
    public void hideSignQrcode() { }
    public void showCavcaQrcode(String url, CavcaQrcodeBg cavcaQrcodeBg) { }
    public void hideCavcaQrcode() { }
    public void onSongPrepared() { }
    public void onSongStarted() { }
    public void onSongPaused() { }
    public void onSongResumed() { }
    public void onPlaybackEnd() { }
    public boolean isPlaybackBlocked() { return false; }
    public void onTitleChanged(SongTitle songTitle, String fileName) { }
    public void setControlSource(ControlSource source) { }
    public void setLayoutClickListener(View.OnClickListener onClickListener) { }
    public void onPlaybackReset() { }
    public void onMediaRemoved(Media media) { }
    public void onPlaybackStarted() { }
    /**
     * Receives setup's fullscreen as secondaryDisplay and its fullscreenDelay as w.
     */
    public void setupLayout(FrameLayout layout, MuseVolumeController presenter, PresentationManager pm, AppDatabase2 db, boolean secondaryDisplay, int w) { }
    public void setHeaderText(boolean scroll, String scrollText, String fixed) { }
    /** The lyric view shows when a lyric is shown, and is hidden (posted) when it is hidden. */
    public void setLyricStyle(Lyric lyric) { setMuseLyricViewVisible(true); }
    /**
     * Posted, so the hide runs after the current work on the UI thread, such as the resetLyric
     * call made just before it in hideLyric.
     */
    public void postHideLyrics() { post(() -> setMuseLyricViewVisible(false)); }
    public void setLyricTime(long position) { }
    public void setPlayerState(String text) { }
    public void onMediaSelected(Media media) { }
    public void onPanelChanged(VideoPanelState current, VideoPanelMode old) { }
    public void hideStatus() { }
    public void updateStatus(Media media) { }
    public void showStatus() { }
    /**
     * setOriginAccomp calls setOriginMode, not this hook.
     */
    public void setOriginalMode(boolean origin) { }
    public void setPitch(int pitch, boolean visible) { }
    /**
     * Pitch changes go through onToneUp, onToneDown and onToneReset; increaseTone, decreaseTone
     * and the setTone hooks are not called from this class.
     */
    public void increaseTone(int pitch) { }
    public void decreaseTone(int pitch) { }
    public void setToneStandard() { }
    public void setToneMale() { }
    public void setToneFemale() { }
    public void setStatusText(String line1, String line2) { }
    public void showOttDialog(String text) { }
    public void showOttMessage(String text) { }
    public void dismissOttDialog() { }
    public void showBaseDialog(String text) { }
    public void showSongList(List<Song> songs, int page, int pages, boolean focusOnCurrent) { }
    public void updateBaseDialog(String text) { }
    public void dismissBaseDialog() { }
    public void setLayoutBounds(float rate, float hor, float ver) { }
    public boolean isAuxiliaryShown() { return false; }
    public void makeVisible() { }
    /**
     * The binder calls in this class are start, resume, pause and reset; stopBinder and the binder
     * main hooks are not called here.
     */
    public void startBinder() { }
    public void stopBinder() { }
    public void enterBinderMain() { }
    public void exitBinderMain() { }
    public void resetBinder() { }
    public void pauseBinder() { }
    public void resumeBinder() { }
    public void showBackgroundAnimation() { }
    public void hideBackgroundAnimation() { }
}
