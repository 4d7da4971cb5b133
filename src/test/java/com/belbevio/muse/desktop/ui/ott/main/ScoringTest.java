package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.SystemClock;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.Singer;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.score.ScoreManager;
import com.belbevio.score.TestMidi;
import com.belbevio.score.audio.ScoreAudio;
import com.belbevio.score.model.ScoreResult;
import com.belbevio.score.view.ScoreResultView;
import com.belbevio.score.view.ScoreView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.Track;

import httpserver.Httpserver;
import standin.mls.MlsServer;
import standin.mls.TestTerminal;

/**
 * Songs sung on the main screen are scored against their melody, which the local media server
 * serves from the box's songs folder; the microphone hears what the test sings.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoringTest {
    /** The test song's melody: MIDI keys of 400 ms, one a beat (500 ms). */
    private static final int[] MELODY = {60, 62, 64, 65, 67, 65, 64, 62, 60, 64, 67, 72, 67, 64, 60, 62};

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final PlayingProgram program = new PlayingProgram(folder);
    private PlaybackController playback;
    private int repeats;

    @After
    public void tearDown() {
        program.stop();
        MlsServer.stopRunning();
    }

    /** The program over the local media server's stand-in, whose songs folder has the melody of the song. */
    private Song play(String id, String name, long seconds) throws Exception {
        return play(id, name, seconds, 1, null);
    }

    /** As play, the melody repeated the given times, the song by the given singer (none for null). */
    private Song play(String id, String name, long seconds, int repeats, String singer) throws Exception {
        ShadowLog.stream = System.out;
        File root = folder.newFolder("mls");
        Httpserver.initConfigAndStartHttpServer(TestTerminal.at(root.getPath()));
        TestMidi midi = new TestMidi();
        TestMidi.text(midi.track(), "v1");
        Track melody = midi.track();
        for (int i = 0; i < MELODY.length * repeats; i++) {
            TestMidi.note(melody, MELODY[i % MELODY.length], i * 480L, i * 480L + 384);
        }
        this.repeats = repeats;
        new File(root, "songs").mkdirs();
        midi.write(new File(root, "songs/" + id + ".mid"));
        playback = program.start().playback;
        program.cloud().begin();
        Song song = program.order(id, name, seconds);
        if (singer != null) {
            Singer s = new Singer();
            s.setName(singer);
            song.singers.add(s);
        }
        playback.playMedia(song);
        program.waitFor(() -> playback.isVideoPlaying());
        assertTrue(playback.isVideoPlaying());
        return song;
    }

    /** The song's position (ms) at a time of the program's clock. */
    private long positionAt(long time) {
        return time - SystemClock.uptimeMillis() + program.main.videoHolder.get().getVideoView().getCurrentPosition();
    }

    /** Sings the melody from now on, each key moved by the given semitones from a position of the song on. */
    private void sing(long fromPosition, int moved) {
        long offset = positionAt(0);
        program.sing(time -> {
            long position = time + offset;
            int beat = (int) (position / 500);
            if (position < 0 || beat >= MELODY.length * repeats || position % 500 >= 400) {
                return 0;
            }
            return 440 * Math.pow(2, (MELODY[beat % MELODY.length] + (position >= fromPosition ? moved : 0) - 69) / 12.0);
        });
    }

    /** The live scores shown while the song plays up to the position. */
    private List<String> liveScoresUntil(long position) throws Exception {
        List<String> scores = new ArrayList<>();
        program.waitFor(() -> {
            String s = program.textWithin(ScoreView.class);
            if (!s.equals("|") && (scores.isEmpty() || !scores.get(scores.size() - 1).equals(s))) {
                scores.add(s);
            }
            return positionAt(SystemClock.uptimeMillis()) > position;
        });
        return scores;
    }

    @Test
    public void theLiveScoreIsHighForTheMelodySungAndLowerForOtherPitches() throws Exception {
        play("9900001", "测试旋律", 12);
        program.waitFor(() -> ScoreManager.getInstance().isRating());
        assertTrue(ScoreManager.getInstance().isRating());
        // The first section (2 s) sung as the melody goes, the second two and a half octaves above it.
        sing(2000, 30);
        List<String> scores = liveScoresUntil(4300);
        assertEquals(2, scores.size());
        int first = Integer.parseInt(scores.get(0).replace("|", ""));
        int second = Integer.parseInt(scores.get(1).replace("|", ""));
        assertTrue(scores.toString(), first >= 85 && second < first - 15);
    }

    @Test
    public void atTheSongsEndItsFinalScoreShowsWithItsSoundsAndGoesToTheCloud() throws Exception {
        play("9900001", "测试旋律", 9);
        program.waitFor(() -> ScoreManager.getInstance().isRating());
        sing(0, 0);
        program.waitFor(() -> program.textWithin(ScoreResultView.class).contains("得分"));
        program.sing(time -> 0);

        String shown = program.textWithin(ScoreResultView.class);
        ScoreResult result = ScoreManager.getInstance().getScoreData();
        assertEquals(Math.round(result.accuracy * 100), Integer.parseInt(shown.replaceAll("得分 (\\d+)\\|.*", "$1")));
        assertTrue(shown, result.accuracy >= 0.85f);
        // The cheers follow the result, and the cloud keeps the song's total score.
        SoundPool sounds = (SoundPool) ReflectionHelpers.getField(ScoreAudio.getInstance(), "soundPool");
        program.waitFor(() -> shadowOf(sounds).wasResourcePlayed(R.raw.score_bgm_cheers)
                && !program.cloud().scores("9900001").isEmpty());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.score_bgm_cheers));
        assertEquals(List.of(result.hitNotes), program.cloud().scores("9900001"));
    }

    @Test
    public void aSingerSoundingLikeTheSongsSingerIsToldSo() throws Exception {
        AppConfig.UiConfig.song.similar = true;
        try {
            play("9900002", "相似歌手", 26, 3, "测试歌手");
            program.waitFor(() -> ScoreManager.getInstance().isRating());
            sing(0, 0);
            for (int i = 0; i < 3 && !said().contains("测试歌手"); i++) {
                program.waitFor(() -> said().contains("测试歌手"));
            }
            assertTrue(said(), said().contains("测试歌手"));
            assertTrue(program.main.getView().findViewById(R.id.ai_container).isShown());
        } finally {
            AppConfig.UiConfig.song.similar = false;
        }
    }

    /** What the main screen's dialog says. */
    private String said() {
        TextView text = program.main.getView().findViewById(R.id.ai_container).findViewById(R.id.text_info);
        return text == null ? "" : text.getText().toString();
    }
}
