/*
 * Tests what happens while ordered songs play on the main screen's video view, all driven through
 * one PlayingProgram. start or playFirst builds the activity and finds the main fragment's
 * PlaybackController. order adds songs whose media files the Robolectric players read with the
 * given length. listen records the video view's callbacks as strings in heard, and waitFor
 * advances the main looper while creating the video surfaces. Each test acts on the controller,
 * the activity's keys or its lifecycle, then asserts on heard, the playing media or the texts
 * shown.
 */
package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.be.player.PlayerType;
import com.google.gson.Gson;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.ui.video.layout.main.view.VideoHeaderView;
import com.belbevio.muse.desktop.ui.video.view.StatusView;
import com.belbevio.muse.desktop.ui.video.videoview.MuseVideoView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.List;

/** Songs ordered into the queue play on the main screen's video view, as the main screen joins them. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final PlayingProgram program = new PlayingProgram(folder);
    /**
     * The same list object as program.heard, so playFirst's clear and every later callback show up
     * here.
     */
    private final List<String> heard = program.heard;
    /**
     * Null until start or playFirst runs.
     */
    private PlaybackController playback;

    private void start() {
        // The controller is only read after start has found the main fragment.
        playback = program.start().playback;
    }

    private void playFirst() throws Exception {
        program.playFirst();
        // playFirst starts the program itself, so the controller is copied once it returns.
        playback = program.playback;
    }

    private Song order(String id, String name, long seconds) throws Exception {
        return program.order(id, name, seconds);
    }

    private void waitFor(java.util.function.BooleanSupplier cond) throws Exception {
        // Never fails on its own: after 200 rounds of 100 ms of looper time it just returns, and
        // the assertion that follows reports the failure.
        program.waitFor(cond);
    }

    @After
    public void tearDown() {
        program.stop();
    }

    @Test
    public void theOrderedSongPlaysAndTheNextKeyMovesToTheNextInTheQueue() throws Exception {
        start();
        // Ordered first and expected to play first.
        Song first = order("7301015", "月光小路", 20);
        Song second = order("7122199", "晴天的风", 20);
        waitFor(() -> playback.isVideoPlaying());
        assertEquals(first.id, playback.getPlayingMedia().getMediaId());
        assertTrue(playback.isVideoPlaying());

        // Works like the remote's next key.
        playback.playNext();
        waitFor(() -> second.id.equals(playback.getPlayingMedia().getMediaId()) && playback.isVideoPlaying());
        assertEquals(second.id, playback.getPlayingMedia().getMediaId());
        assertTrue(playback.isVideoPlaying());
    }

    @Test
    public void pauseResumeAndTheOriginalAccompanimentSwitch() throws Exception {
        playFirst();
        // Called on a playing song and expected to pause it; the same call further down resumes
        // it.
        playback.resumeVideo();
        waitFor(() -> playback.isPausedState());
        assertTrue(playback.isPausedState());
        assertFalse(playback.isVideoPlaying());

        playback.resumeVideo();
        waitFor(() -> !playback.isPausedState());
        assertFalse(playback.isPausedState());
        assertTrue(playback.isVideoPlaying());

        // heard gets "origin" only when the callback reports the original track.
        playback.switchOriginAccomp();
        waitFor(() -> heard.contains("origin"));
        assertTrue(heard.contains("origin"));
        waitFor(() -> playback.isVideoPlaying());
        assertTrue(playback.isVideoPlaying());
    }

    @Test
    public void leavingTheProgramPausesTheSongAndComingBackPlaysItOnButAUsersPauseStays() throws Exception {
        playFirst();
        MuseVideoView video = program.main.videoHolder.get().getVideoView();
        // Pauses the activity through its lifecycle, as if the user had left the program.
        program.controller.userLeaving().pause();
        waitFor(() -> playback.isPausedState());
        long at = video.getCurrentPosition();
        // Three seconds of looper time with an unchanged position shows that the player really
        // stopped.
        PlayingProgram.idle(java.time.Duration.ofSeconds(3));
        assertEquals(at, video.getCurrentPosition());

        // Returning should play on from the frozen position.
        program.controller.resume();
        waitFor(() -> playback.isVideoPlaying() && video.getCurrentPosition() > at);
        assertTrue(playback.isVideoPlaying());
        assertTrue(video.getCurrentPosition() > at);

        // The play/pause key is a user's pause, which a later leave and return must not undo.
        program.activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        waitFor(() -> playback.isPausedState());
        program.controller.userLeaving().pause().resume();
        PlayingProgram.idle(java.time.Duration.ofSeconds(2));
        assertTrue(playback.isPausedState());
        assertFalse(playback.isVideoPlaying());
    }

    @Test
    public void volumeUpDownAndMute() throws Exception {
        playFirst();
        // From the volume of 40 the song starts at, up gives 46 and down gives 40 again. Muting
        // reports volume 0 then mute true, and unmuting reports 40 then mute false, which is the
        // exact list asserted below.
        playback.musicVolumeUp();
        playback.musicVolumeDown();
        playback.toggleMute();
        waitFor(() -> heard.contains("mute true"));
        playback.toggleMute();
        waitFor(() -> heard.contains("mute false"));
        assertEquals(List.of("volume 46", "volume 40", "volume 0", "mute true", "volume 40", "mute false"), heard);
    }

    @Test
    public void theReplayKeyPlaysTheSongPlayingAgainFromItsStart() throws Exception {
        playFirst();
        String playing = playback.getPlayingMedia().getMediaId();
        // Eight seconds of looper time put the position at least 5 s in, so a restart from the
        // start reads lower.
        PlayingProgram.idle(java.time.Duration.ofSeconds(8));
        MuseVideoView video = program.main.videoHolder.get().getVideoView();
        long before = video.getCurrentPosition();
        assertTrue(before >= 5000);

        // The previous key acts as the replay key.
        program.activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PREVIOUS, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        // Waits for a state 2 callback as well as for playback to run again.
        waitFor(() -> heard.contains("state 2") && playback.isVideoPlaying());
        assertTrue(heard.toString(), heard.contains("state 2"));
        assertTrue(playback.isVideoPlaying());
        assertEquals(playing, playback.getPlayingMedia().getMediaId());
        assertTrue(video.getCurrentPosition() < before);
    }

    @Test
    public void aSongWhoseFileIsMissingIsReportedAndTheNextOnePlays() throws Exception {
        start();
        Song missing = order("7544963", "Hello Morning", 20);
        // Removes the media file while the song stays in the queue.
        new File(missing.getPath()).delete();
        Song next = order("7122199", "晴天的风", 20);
        // Listening starts only after both songs are ordered; the missing song's report and a
        // state -1 callback are still expected.
        program.listen();
        waitFor(() -> playback.getPlayingMedia() != null && next.id.equals(playback.getPlayingMedia().getMediaId()) && playback.isVideoPlaying());
        assertTrue(heard.contains("not found " + missing.id));
        assertTrue(heard.contains("state -1"));
        assertEquals(next.id, playback.getPlayingMedia().getMediaId());
        assertTrue(playback.isVideoPlaying());
    }

    @Test
    public void theStatusOverlayShowsAVolumeChange() throws Exception {
        playFirst();
        // The status overlay's volume view, which is expected to appear on a change.
        View volume = program.main.getView().findViewById(R.id.volume_view);
        playback.musicVolumeUp();
        waitFor(() -> heard.contains("volume 46") && volume.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, volume.getVisibility());
        // The indicator shows the same 46 that the volume callback reported.
        assertEquals(46.0, ((CircularProgressIndicator) volume.findViewById(R.id.progress_indicator_volume)).getProgress(), 0);
    }

    @Test
    public void theMarqueeShowsTheSongPlayingAndTheNextOne() throws Exception {
        start();
        order("7301015", "月光小路", 20);
        order("7122199", "晴天的风", 20);
        // Names are checked before the " - " that follows each one in the header.
        waitFor(() -> headerText().contains("正在播放：月光小路") && headerText().contains("下一首：晴天的风"));
        assertTrue(headerText(), headerText().contains("正在播放：月光小路 - "));
        assertTrue(headerText(), headerText().contains("下一首：晴天的风 - "));
    }

    /** The texts the video screen's header shows (the marquee and the song lines). */
    private String headerText() {
        // Joins the visible TextView texts inside the header, each followed by '|'.
        return program.textWithin(VideoHeaderView.class);
    }

    @Test
    public void toneUpDownAndBackToTheStandardKeyShowOnTheStatusOverlay() throws Exception {
        // A box whose player shifts the pitch, on the player it was set up with.
        ShadowBuild.setModel("og40");
        // The model and the saved player type are set before playFirst, so they are in place when
        // the activity is built.
        new AppDatabase2(RuntimeEnvironment.getApplication(), new Gson()).savePlayerType(PlayerType.OG_A40_THUNDER_PLAYER.getPlayerName());
        playFirst();
        View tone = program.main.getView().findViewById(R.id.ctrl_view);
        playback.stepPitchUp();
        waitFor(() -> heard.contains("pitch 1 1") && tone.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tone.getVisibility());
        playback.stepPitchDown();
        waitFor(() -> heard.contains("pitch 2 0"));
        playback.toneStandard();
        waitFor(() -> heard.contains("pitch 0 0"));
        // Up, down, then back to the standard key report these three pitch callbacks in order, and
        // nothing else reaches heard after playFirst's clear.
        assertEquals(List.of("pitch 1 1", "pitch 2 0", "pitch 0 0"), heard);
        // Back to the standard key is a tone, not a pause.
        String paused = program.activity.getString(R.string.status_paused);
        assertFalse(statusText(), statusText().contains(paused));
        assertTrue(playback.isVideoPlaying());
    }

    private String statusText() {
        // Visible texts inside the status overlay, joined the same way as headerText.
        return program.textWithin(StatusView.class);
    }
}
