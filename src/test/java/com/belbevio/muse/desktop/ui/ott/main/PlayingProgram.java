package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belbevio.muse.desktop.MainActivity;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.common.bean.media.Media;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.feature.playback.callback.PlaybackCallback;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.viewmodel.RoomViewModel;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.LongToDoubleFunction;

import standin.cloud.CloudServer;

/**
 * The main screen with songs ordered into its queue, for the tests of what happens while a song
 * plays: the songs are media files in a test folder that the players' clock reads, and the video
 * view's surfaces are created as the display would.
 */
public class PlayingProgram {
    private final TemporaryFolder folder;
    private CloudServer cloud;
    RunningProgram running;
    public MainActivity activity;
    /** The host's lifecycle of the activity, after start(). */
    public ActivityController<MainActivity> controller;
    public OttMainFragment main;
    public PlaybackController playback;
    /** What the video view tells those who follow it, as the pages hear it (after listen()). */
    public final List<String> heard = new ArrayList<>();

    public PlayingProgram(TemporaryFolder folder) {
        this.folder = folder;
    }

    /**
     * The cloud stand-in up before start() (which otherwise leaves it down), for what the song
     * fetches from it: the launch then logs in and binds MlsService, which is hosted as
     * RunningProgram hosts it.
     */
    public PlayingProgram cloudUp() throws IOException {
        running = new RunningProgram().cloudUp(c -> { }).hostMlsService();
        cloud = running.cloud;
        return this;
    }

    public PlayingProgram start() {
        if (cloud == null) {
            cloud = new CloudServer(CloudServer.PORT);
        }
        if (running == null) {
            // A bind of MlsService reaches a binder, as on a device, also the restart that the
            // local server's watch of an earlier test's program in this process may ask for.
            RunningProgram.hostQuietMlsService();
        }
        microphone();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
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
        return this;
    }

    /**
     * As start(), over the whole program that the launch brings to its main screen (the cloud and
     * its websocket up, MlsService hosted; RunningProgram.start()): for what the launch fetches
     * from the cloud. stop() stops it.
     */
    public PlayingProgram startWhole() throws Exception {
        RunningProgram program = RunningProgram.start();
        assertTrue(program.reachesMainScreen(60000));
        running = program;
        activity = program.activity;
        main = program.main = program.find(OttMainFragment.class);
        playback = main.playbackController;
        return this;
    }

    /** What the singer sings: the pitch (Hz, 0 for silence) at the program's clock time (ms). */
    private volatile LongToDoubleFunction voice = time -> 0;

    /** Whether the microphone is read at the device's pace. */
    private volatile boolean paced = true;

    /** The singer sings from now on: the pitch (Hz, 0 for silence) at the program's clock time (ms). */
    public void sing(LongToDoubleFunction voice) {
        this.voice = voice;
        paced = true;
    }

    /**
     * As sing, with the microphone read twenty times faster than the device's pace: a recording
     * longer than the test runs.
     */
    public void singFast(LongToDoubleFunction voice) {
        this.voice = voice;
        paced = false;
    }

    /**
     * The box's microphone: stereo 16-bit frames at the device's pace, the first channel the
     * singer's voice (a tone), the second the mix (a constant).
     */
    private void microphone() {
        long[] frame = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                double hz = voice.applyAsDouble(SystemClock.uptimeMillis());
                for (int i = offset; i + 3 < offset + size; i += 4, frame[0]++) {
                    short mic = (short) (hz == 0 ? 0 : 10000 * Math.sin(2 * Math.PI * hz * frame[0] / 44100));
                    data[i] = (byte) mic;
                    data[i + 1] = (byte) (mic >> 8);
                    data[i + 2] = (byte) 1000;
                    data[i + 3] = (byte) (1000 >> 8);
                }
                try {
                    Thread.sleep(size * 1000L / 4 / 44100 / (paced ? 1 : 20));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** The cloud stand-in, once started. */
    public CloudServer cloud() {
        return cloud;
    }

    /** Stops the cloud stand-in; for the test's @After. */
    public void stop() {
        if (running != null) {
            RunningProgram.stop();
        } else if (cloud != null) {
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

    /** Orders a song whose media file lasts the given seconds. */
    public Song order(String id, String name, long seconds) throws Exception {
        File file = folder.newFile(id + ".wav");
        playable(file, seconds);
        return order(id, name, file);
    }

    /** Orders a song whose media is the given file (made playable with playable()). */
    public Song order(String id, String name, File file) {
        Song song = new Song();
        song.id = id;
        song.name = name;
        song.setPath(file.getPath());
        assertTrue(main.getViewModel(RoomViewModel.class).addMediaToList(song, false));
        return song;
    }

    /** Makes a media file one that the players' clock reads, lasting the given seconds. */
    public static void playable(File file, long seconds) {
        MediaFormat audio = MediaFormat.createAudioFormat("audio/raw", 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), audio, new byte[0]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo((int) seconds * 1000, 0));
    }

    public static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /**
     * Waits for the program's background work, creating the surfaces the video view adds as the
     * display would. The clock moves in steps of 10 ms, so that the song's position, which the
     * scorer takes for each read of the microphone, moves between the reads as on a device.
     */
    public void waitFor(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            for (int step = 0; step < 10; step++) {
                Thread.sleep(5);
                idle(Duration.ofMillis(10));
            }
            createSurfaces(main.videoHolder.get().getVideoView());
        }
    }

    private final Set<SurfaceView> created = new HashSet<>();

    private void createSurfaces(View view) {
        if (view instanceof SurfaceView && view.isAttachedToWindow() && created.add((SurfaceView) view)) {
            SurfaceView surface = (SurfaceView) view;
            for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
                c.surfaceCreated(surface.getHolder());
                c.surfaceChanged(surface.getHolder(), 0, 1280, 720);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                createSurfaces(group.getChildAt(i));
            }
        }
    }

    /** Follows the video view: heard gets its states, volumes, pitches, mutes, missing files and tracks. */
    public void listen() {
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

    /** Starts the program and plays one ordered song, listened to; heard starts empty. */
    public Song playFirst() throws Exception {
        start();
        Song song = order("7301015", "月光小路", 20);
        listen();
        waitFor(() -> playback.isVideoPlaying());
        assertTrue(playback.isVideoPlaying());
        heard.clear();
        return song;
    }

    /** The texts shown inside the main screen's views of the given type. */
    public String textWithin(Class<?> within) {
        StringBuilder sb = new StringBuilder();
        collect(main.getView(), sb, within, false);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb, Class<?> within, boolean inside) {
        inside |= within.isInstance(view);
        if (inside && view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb, within, inside);
            }
        }
    }
}
