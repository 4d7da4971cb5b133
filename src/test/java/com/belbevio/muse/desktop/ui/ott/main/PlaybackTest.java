package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;
import com.belbevio.muse.desktop.MainActivity;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.be.player.PlayerType;
import com.google.gson.Gson;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.ui.video.layout.main.view.VideoHeaderView;
import com.belbevio.muse.desktop.ui.video.view.StatusView;
import com.belbevio.muse.desktop.feature.playback.callback.PlaybackCallback;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;

import standin.cloud.CloudServer;

/** Songs ordered into the queue play on the main screen's video view, as the main screen joins them. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private CloudServer cloud;
    private MainActivity activity;
    private OttMainFragment main;
    private PlaybackController playback;

    private void start() throws Exception {
        cloud = new CloudServer(CloudServer.PORT);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(Duration.ofMillis(500));
        main = findMain();
        if (main == null) {
            // The launch screen opens the main screen as the navigator does, without waiting for its steps.
            BaseFragment launch = (BaseFragment) activity.getSupportFragmentManager().getFragments().get(0);
            launch.replaceFragment(OttMainFragment.newInstance(), false);
            try {
                idle(Duration.ofMillis(500));
            } catch (IllegalStateException e) {
                // The home page under the main screen still reads the skins on the main thread
                // and fails there; the main screen and its video are set up before it.
                idle(Duration.ofMillis(500));
            }
            main = findMain();
        }
        assertNotNull(main);
        playback = main.playbackController;
    }

    @After
    public void tearDown() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    private OttMainFragment findMain() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OttMainFragment) {
                return (OttMainFragment) f;
            }
        }
        return null;
    }

    private Song order(String id, String name, long seconds) throws Exception {
        File file = folder.newFile(id + ".wav");
        MediaFormat audio = MediaFormat.createAudioFormat("audio/raw", 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), audio, new byte[0]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo((int) seconds * 1000, 0));
        Song song = new Song();
        song.id = id;
        song.name = name;
        song.setPath(file.getPath());
        assertTrue(main.getViewModel(RoomViewModel.class).addMediaToList(song, false));
        return song;
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Waits for the program's background work, creating the surfaces the video view adds as the display would. */
    private void waitFor(java.util.function.BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(Duration.ofMillis(100));
            createSurfaces(main.videoHolder.get().getVideoView());
        }
    }

    private final java.util.Set<android.view.SurfaceView> created = new java.util.HashSet<>();

    private void createSurfaces(android.view.View view) {
        if (view instanceof android.view.SurfaceView && view.isAttachedToWindow() && created.add((android.view.SurfaceView) view)) {
            android.view.SurfaceView surface = (android.view.SurfaceView) view;
            for (android.view.SurfaceHolder.Callback c : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
                c.surfaceCreated(surface.getHolder());
                c.surfaceChanged(surface.getHolder(), 0, 1280, 720);
            }
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                createSurfaces(group.getChildAt(i));
            }
        }
    }

    @Test
    public void theOrderedSongPlaysAndTheNextKeyMovesToTheNextInTheQueue() throws Exception {
        start();
        Song first = order("7301015", "月光小路", 20);
        Song second = order("7122199", "晴天的风", 20);
        playback.playMedia(first);
        waitFor(() -> playback.isVideoPlaying());
        assertEquals(first.id, playback.getPlayingMedia().getMediaId());
        assertTrue(playback.isVideoPlaying());

        playback.playNext();
        waitFor(() -> second.id.equals(playback.getPlayingMedia().getMediaId()) && playback.isVideoPlaying());
        assertEquals(second.id, playback.getPlayingMedia().getMediaId());
        assertTrue(playback.isVideoPlaying());
    }

    /** What the video view tells those who follow it, as the pages hear it. */
    private final List<String> heard = new ArrayList<>();

    private void listen() {
        main.videoHolder.get().getVideoView().addPlaybackCallback(new PlaybackCallback() {
            @Override
            public void onPlayStateChanged(int state, Media media, boolean isPrepared) {
                heard.add("state " + state);
            }

            @Override
            public void onPlayerStateChanged(int playerState) {
            }

            @Override
            public void onBufferChanged(boolean play, boolean isCloud) {
            }

            @Override
            public void onVolumeChanged(int volume, boolean showOnTv) {
                heard.add("volume " + volume);
            }

            @Override
            public void onMicVolumeChanged(int micVolume) {
            }

            @Override
            public void onMixedVolumeChanged(int mixedVolume) {
            }

            @Override
            public void onPitchChanged(int type, int pitch) {
                heard.add("pitch " + type + " " + pitch);
            }

            @Override
            public void onMuteChanged(boolean mute) {
                heard.add("mute " + mute);
            }

            @Override
            public void onFileNotFound(Media media) {
                heard.add("not found " + media.getMediaId());
            }

            @Override
            public void onOriginAccompChanged(boolean origin, boolean showTip) {
                heard.add(origin ? "origin" : "accomp");
            }
        }, false);
    }

    private void playFirst() throws Exception {
        start();
        Song song = order("7301015", "月光小路", 20);
        listen();
        playback.playMedia(song);
        waitFor(() -> playback.isVideoPlaying());
        assertTrue(playback.isVideoPlaying());
        heard.clear();
    }

    @Test
    public void pauseResumeAndTheOriginalAccompanimentSwitch() throws Exception {
        playFirst();
        playback.resumeVideo();
        waitFor(() -> playback.isPausedState());
        assertTrue(playback.isPausedState());
        assertFalse(playback.isVideoPlaying());

        playback.resumeVideo();
        waitFor(() -> !playback.isPausedState());
        assertFalse(playback.isPausedState());
        assertTrue(playback.isVideoPlaying());

        playback.switchOriginAccomp();
        waitFor(() -> heard.contains("origin"));
        assertTrue(heard.contains("origin"));
        waitFor(() -> playback.isVideoPlaying());
        assertTrue(playback.isVideoPlaying());
    }

    @Test
    public void volumeUpDownAndMute() throws Exception {
        playFirst();
        playback.musicVolumeUp();
        playback.musicVolumeDown();
        playback.toggleMute();
        waitFor(() -> heard.contains("mute true"));
        playback.toggleMute();
        waitFor(() -> heard.contains("mute false"));
        assertEquals(List.of("volume 46", "volume 40", "volume 0", "mute true", "volume 40", "mute false"), heard);
    }

    @Test
    public void aSongWhoseFileIsMissingIsReportedAndTheNextOnePlays() throws Exception {
        start();
        Song missing = order("7544963", "Hello Morning", 20);
        new File(missing.getPath()).delete();
        Song next = order("7122199", "晴天的风", 20);
        listen();
        playback.playMedia(missing);
        waitFor(() -> playback.getPlayingMedia() != null && next.id.equals(playback.getPlayingMedia().getMediaId()) && playback.isVideoPlaying());
        assertTrue(heard.contains("not found " + missing.id));
        assertTrue(heard.contains("state -1"));
        assertEquals(next.id, playback.getPlayingMedia().getMediaId());
        assertTrue(playback.isVideoPlaying());
    }

    @Test
    public void theStatusOverlayShowsAVolumeChange() throws Exception {
        playFirst();
        android.view.View volume = main.getView().findViewById(R.id.volume_view);
        playback.musicVolumeUp();
        waitFor(() -> heard.contains("volume 46") && volume.getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, volume.getVisibility());
        assertEquals(46.0, ((CircularProgressIndicator) volume.findViewById(R.id.progress_indicator_volume)).getProgress(), 0);
    }

    @Test
    public void theMarqueeShowsTheSongPlayingAndTheNextOne() throws Exception {
        start();
        Song first = order("7301015", "月光小路", 20);
        order("7122199", "晴天的风", 20);
        playback.playMedia(first);
        waitFor(() -> headerText().contains("正在播放：月光小路") && headerText().contains("下一首：晴天的风"));
        assertTrue(headerText(), headerText().contains("正在播放：月光小路 - "));
        assertTrue(headerText(), headerText().contains("下一首：晴天的风 - "));
    }

    /** The texts the video screen's header shows (the marquee and the song lines). */
    private String headerText() {
        StringBuilder sb = new StringBuilder();
        collect(main.getView(), sb, VideoHeaderView.class);
        return sb.toString();
    }

    /** The texts shown inside the views of the given type. */
    private static void collect(android.view.View view, StringBuilder sb, Class<?> within) {
        collect(view, sb, within, false);
    }

    private static void collect(android.view.View view, StringBuilder sb, Class<?> within, boolean inside) {
        inside |= within.isInstance(view);
        if (inside && view instanceof android.widget.TextView && view.getVisibility() == android.view.View.VISIBLE) {
            sb.append(((android.widget.TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb, within, inside);
            }
        }
    }

    @Test
    public void toneUpDownAndBackToTheStandardKeyShowOnTheStatusOverlay() throws Exception {
        // A box whose player shifts the pitch, on the player it was set up with.
        ShadowBuild.setModel("og40");
        new AppDatabase2(RuntimeEnvironment.getApplication(), new Gson()).savePlayerType(PlayerType.OG_A40_THUNDER_PLAYER.getPlayerName());
        playFirst();
        android.view.View tone = main.getView().findViewById(R.id.ctrl_view);
        playback.stepPitchUp();
        waitFor(() -> heard.contains("pitch 1 1") && tone.getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, tone.getVisibility());
        playback.stepPitchDown();
        waitFor(() -> heard.contains("pitch 2 0"));
        playback.toneStandard();
        waitFor(() -> heard.contains("pitch 0 0"));
        assertEquals(List.of("pitch 1 1", "pitch 2 0", "pitch 0 0"), heard);
        // Back to the standard key is a tone, not a pause.
        String paused = activity.getString(R.string.status_paused);
        assertFalse(statusText(), statusText().contains(paused));
        assertTrue(playback.isVideoPlaying());
    }

    private String statusText() {
        StringBuilder sb = new StringBuilder();
        collect(main.getView(), sb, StatusView.class);
        return sb.toString();
    }
}
