/*
 * Drives the playing program's main screen through various songs and box setups and checks what
 * the video screen shows. It covers lyric lines read from the lyric view's private fields, the
 * status overlay and volume dials, the song's cloud comments, the phone-order QR code decoded with
 * ZXing, and the tone panel's key, EQ and sing-guide controls. It also covers the control bar's
 * buttons, the audio player released on a thunder box, and the presentation on an added second
 * display. find walks a view tree to reach each view under test. Static config flags that a test
 * turns on are turned off again in finally, since the process keeps them.
 */
package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.view.ViewGroup;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.feature.system.TsSystemManager;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.view.layout.OttCtrlLayout;
import com.belbevio.muse.desktop.db.AppDatabase2;
import com.belbevio.muse.desktop.feature.be.player.PlayerType;
import com.google.gson.Gson;
import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.common.view.SongOpenScene;
import com.belbevio.muse.desktop.feature.playback.PlaybackController;
import com.belbevio.muse.desktop.ui.video.layout.main.view.MobileQrcodeView;
import com.belbevio.muse.desktop.ui.video.layout.main.view.QrcodeView;
import com.belbevio.muse.desktop.ui.video.layout.ott.TvLayoutView;
import com.belbevio.muse.desktop.ui.video.presentation.TvPresentation;
import com.belbevio.muse.desktop.ui.video.view.SingGuideView;
import com.belbevio.muse.desktop.ui.video.view.StatusView;
import com.belbevio.muse.desktop.ui.video.videoview.MuseVideoView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.belbevio.muse.lyric.MuseLyricView;
import com.belbevio.muse.lyric.model.LyricLine;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The video screen while a song plays: its lyrics, overlays, comments, QR codes, panels and second display. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final PlayingProgram program = new PlayingProgram(folder);
    /**
     * Set by each test once the program has started, and used only within that test.
     */
    private PlaybackController playback;

    @After
    public void tearDown() {
        program.stop();
    }

    /**
     * Orders a song in the .ls form with its tracks and lyric already decrypted beside it, where
     * the player looks for them first: the folder named after the file holds the .txt lyric and
     * the left and right tracks.
     */
    private Song orderLs(String id, String name, String lrc) throws Exception {
        // The .ls file itself stays empty: what plays is read from the folder of the same name
        // created next to it.
        File ls = folder.newFile(id + ".ls");
        File dir = folder.newFolder(id);
        // The lyric is encoded as GB2312, so the Chinese text must be read back with that charset.
        Files.write(new File(dir, id + ".txt").toPath(), lrc.getBytes(Charset.forName("GB2312")));
        for (String track : new String[]{"_L.mp3", "_R.mp3"}) {
            File file = new File(dir, id + track);
            // Each track is created empty before being handed to playable.
            file.createNewFile();
            PlayingProgram.playable(file, 20);
        }
        return program.order(id, name, ls);
    }

    private MuseLyricView lyricView() {
        return find(program.main.getView(), MuseLyricView.class);
    }

    /**
     * Searches depth first: the view itself is tested before its children, and children are
     * searched in index order. It returns the first match in that order, or null if there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The named private field must hold a LyricLine; the text it returns may be null, as in the
     * test for a song without lyrics.
     */
    private static String line(MuseLyricView view, String row) {
        LyricLine line = ReflectionHelpers.getField(view, row);
        return line.getText();
    }

    @Test
    public void theSongsLyricShowsAndAdvancesWithThePlayingTime() throws Exception {
        playback = program.start().playback;
        // Timed lines at 1 s, 4 s and 7 s.
        orderLs("7301015", "月光小路", "[ti:月光小路]\n[00:01.00]月光照在小路上\n[00:04.00]我们一起唱\n[00:07.00]唱到天亮\n");
        program.waitFor(() -> playback.isVideoPlaying());
        assertTrue(playback.isVideoPlaying());
        MuseLyricView lyric = lyricView();
        // After the second line starts, the first line is on top and the second below. Once the
        // third starts, it takes the top while the second stays below, as the checks further down
        // confirm.
        program.waitFor(() -> "我们一起唱".equals(line(lyric, "bottomLine")) && "月光照在小路上".equals(line(lyric, "topLine")));
        assertEquals(View.VISIBLE, lyric.getVisibility());
        assertEquals("月光照在小路上", line(lyric, "topLine"));
        program.waitFor(() -> "唱到天亮".equals(line(lyric, "topLine")));
        assertEquals("唱到天亮", line(lyric, "topLine"));
        assertEquals("我们一起唱", line(lyric, "bottomLine"));
    }

    @Test
    public void aSongWithoutLyricsHidesTheLyricViewAndPlays() throws Exception {
        playback = program.start().playback;
        // The song with a lyric is ordered first and the plain one second, so the lyric view first
        // shows for the first song.
        orderLs("7301015", "月光小路", "[00:01.00]月光照在小路上\n[00:04.00]我们一起唱\n");
        Song plain = program.order("7122199", "晴天的风", 20);
        MuseLyricView lyric = lyricView();
        program.waitFor(() -> lyric.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, lyric.getVisibility());

        // Skipping to the plain song must hide the lyric view (GONE) and leave the top line with
        // no text.
        playback.playNext();
        // All three conditions must hold at once, so the wait cannot end while the earlier song's
        // lyric is still showing.
        program.waitFor(() -> plain.id.equals(playback.getPlayingMedia().getMediaId()) && playback.isVideoPlaying()
                && lyric.getVisibility() != View.VISIBLE);
        assertTrue(playback.isVideoPlaying());
        assertEquals(View.GONE, lyric.getVisibility());
        assertEquals(null, line(lyric, "topLine"));
    }

    @Test
    public void theStatusOverlayShowsMicMixAndControlChanges() throws Exception {
        program.playFirst();
        playback = program.playback;
        View screen = program.main.getView();
        View mic = screen.findViewById(R.id.mic_volume_view);
        View mix = screen.findViewById(R.id.mixed_volume_view);
        String origin = program.activity.getString(R.string.ctrl_button_music_origin);
        playback.switchOriginAccomp();
        // The player must receive "origin" and the overlay must show the localized "original"
        // label.
        program.waitFor(() -> program.heard.contains("origin") && statusText().contains(origin));
        assertTrue(statusText(), statusText().contains(origin));

        playback.stepMicUp();
        program.waitFor(() -> mic.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, mic.getVisibility());
        // One step up leaves the mic dial at 55.
        assertEquals(55.0, ((CircularProgressIndicator) mic.findViewById(R.id.progress_indicator_mic_volume)).getProgress(), 0);
        playback.stepMixUp();
        program.waitFor(() -> mix.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, mix.getVisibility());
        // One step up leaves the mixed-volume dial at 5.
        assertEquals(5.0, ((CircularProgressIndicator) mix.findViewById(R.id.progress_indicator_mixed_volume)).getProgress(), 0);
    }

    private String statusText() {
        return program.textWithin(StatusView.class);
    }

    @Test
    public void theSongsCommentsShowWhileItPlays() throws Exception {
        // 7301015 has one comment in the cloud stand-in; comments show on a box that does not score.
        // (The scoring that an earlier test's box turned on stays on in this process until set off.)
        new AppDatabase2(RuntimeEnvironment.getApplication(), new Gson()).setScoreMode(2);
        AppConfig.DeviceInfo.scoreEnabled = false;
        // The cloud comes up before the first song plays, so its comment for that song can be
        // shown.
        program.cloudUp().playFirst();
        SongOpenScene comments = find(program.main.getView(), SongOpenScene.class);
        program.waitFor(() -> comments.getVisibility() == View.VISIBLE && program.textWithin(SongOpenScene.class).contains("这首歌很好唱"));
        assertEquals(View.VISIBLE, comments.getVisibility());
        String text = program.textWithin(SongOpenScene.class);
        assertTrue(text, text.contains("这首歌很好唱"));
        // The comment's author name must appear with its text.
        assertTrue(text, text.contains("小米"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePhoneOrderQrCodeShowsOverTheVideo() throws Exception {
        // Starts the program with the cloud up; no song is ordered for this test.
        program.cloudUp().start();
        MobileQrcodeView view = find(program.main.getView(), MobileQrcodeView.class);
        ImageView image = view.findViewById(R.id.image_qrcode);
        // Waits until a bitmap is set; decoding it needs real pixels, which is why the test runs
        // in NATIVE graphics mode.
        program.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(find(program.main.getView(), QrcodeView.class).isShown());
        String text = read(((BitmapDrawable) image.getDrawable()).getBitmap());
        // The decoded text must be the cloud base URL followed by the phone-order path and a
        // device parameter.
        assertTrue(text, text.startsWith(CommonConfig.cloudBaseUrl + "h5/order?device="));
    }

    /** The text of a QR code drawn on a transparent background. */
    private static String read(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // Pixels less than half opaque become white, so the transparent background reads as
            // light; RGBLuminanceSource ignores alpha and would otherwise read those pixels only
            // by their colour channels.
            pixels[i] = Color.alpha(pixels[i]) < 128 ? Color.WHITE : pixels[i];
        }
        // ZXing's decode throws if it finds no readable code, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void theToneButtonOpensThePanelWhoseKeyAndEqButtonsChangeTheSound() throws Exception {
        // A box whose player shifts the pitch and whose system service sets the EQ presets on its tone panel.
        ShadowBuild.setModel("og40");
        // Stored before playFirst, so the program starts with this player type.
        new AppDatabase2(RuntimeEnvironment.getApplication(), new Gson()).savePlayerType(PlayerType.OG_A40_THUNDER_PLAYER.getPlayerName());
        AppConfig.settings.audio.EQ = true;
        AppConfig.config.thunder.tsService = true;
        try {
            program.playFirst();
            View bar = find(program.activity.getWindow().getDecorView(), OttCtrlLayout.class);
            bar.findViewById(R.id.ctrl_volume).performClick();
            // Gives the panel dialog time to open, so getLatestDialog below returns the panel.
            PlayingProgram.idle(Duration.ofMillis(200));
            View panel = ShadowDialog.getLatestDialog().findViewById(R.id.layout_content);
            assertTrue(panel.isShown());

            ViewGroup key = panel.findViewById(R.id.number_change_view_key);
            // Child 2 is clicked and then child 0; each click must reach the player as its own
            // pitch command.
            key.getChildAt(2).performClick();
            program.waitFor(() -> program.heard.contains("pitch 1 1"));
            key.getChildAt(0).performClick();
            program.waitFor(() -> program.heard.contains("pitch 2 0"));
            // The heard log must hold exactly these two commands in this order and nothing else.
            assertEquals(List.of("pitch 1 1", "pitch 2 0"), program.heard);

            panel.findViewById(R.id.button_eq_rock).performClick();
            // The rock button must store EQ type "3" and turn on the system manager's audio EQ.
            program.waitFor(() -> "3".equals(eqType()));
            assertEquals("3", eqType());
            assertTrue(TsSystemManager.getInstance(RuntimeEnvironment.getApplication()).isAudioEqEnabled());
        } finally {
            AppConfig.settings.audio.EQ = false;
            AppConfig.config.thunder.tsService = false;
        }
    }

    @Test
    public void onAThunderBoxTheNextSongReleasesTheLastOnesAudioPlayer() throws Exception {
        ShadowBuild.setModel("og40");
        new AppDatabase2(RuntimeEnvironment.getApplication(), new Gson()).savePlayerType(PlayerType.OG_A40_THUNDER_PLAYER.getPlayerName());
        program.playFirst();
        Song next = program.order("7122199", "晴天的风", 20);
        View screen = program.activity.getWindow().getDecorView();
        // The old song's private audio MediaPlayer is taken before switching, so the test still
        // holds it after the switch.
        Object player = ReflectionHelpers.getField(find(screen, MuseVideoView.class), "player");
        MediaPlayer audio = ReflectionHelpers.getField(player, "audioPlayer");

        find(screen, OttCtrlLayout.class).findViewById(R.id.ctrl_switch_song).performClick();
        program.waitFor(() -> next.id.equals(program.playback.getPlayingMedia().getMediaId()) && program.playback.isVideoPlaying());
        // In Robolectric's ShadowMediaPlayer, END is the state reached after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());
    }

    @Test
    public void theControlBarsNextVolumeAndMuteButtonsActOnThePlayer() throws Exception {
        program.playFirst();
        Song next = program.order("7122199", "晴天的风", 20);
        View bar = find(program.activity.getWindow().getDecorView(), OttCtrlLayout.class);
        bar.findViewById(R.id.image_volume_incr).performClick();
        bar.findViewById(R.id.image_volume_decr).performClick();
        bar.findViewById(R.id.image_mute).performClick();
        program.waitFor(() -> program.heard.contains("mute true"));
        // The heard log must list exactly these four commands, in click order: the up button gives
        // 46, the down button 40, and the mute button a volume of 0 followed by mute true.
        assertEquals(List.of("volume 46", "volume 40", "volume 0", "mute true"), program.heard);

        // The switch-song button must bring the ordered song on screen.
        bar.findViewById(R.id.ctrl_switch_song).performClick();
        program.waitFor(() -> next.id.equals(program.playback.getPlayingMedia().getMediaId()) && program.playback.isVideoPlaying());
        assertEquals(next.id, program.playback.getPlayingMedia().getMediaId());
    }

    @Test
    public void aSecondDisplayShowsThePresentationWithTheVideo() throws Exception {
        // A box set up for two screens.
        AppConfig.uiConfig.player.doubleScreen = true;
        try {
            program.playFirst();
            // Adds a 1280×720 dp display and returns its id, which the presentation must use.
            int display = ShadowDisplayManager.addDisplay("w1280dp-h720dp");
            program.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TvPresentation
                    && ShadowDialog.getLatestDialog().isShowing());
            TvPresentation presentation = (TvPresentation) ShadowDialog.getLatestDialog();
            assertTrue(presentation.isShowing());
            assertEquals(display, presentation.getDisplay().getDisplayId());
            TvLayoutView second = find(presentation.getWindow().getDecorView(), TvLayoutView.class);
            // The second screen's layout must exist and be visible.
            assertTrue(second != null && second.getVisibility() == View.VISIBLE);
            // The playing video is drawn on the second screen's surface too.
            assertEquals(second.getAuxiliarySurfaceView(),
                    ReflectionHelpers.getField(program.main.videoHolder.get().getVideoView(), "auxiliarySurfaceView"));
            assertTrue(program.playback.isVideoPlaying());
        } finally {
            AppConfig.uiConfig.player.doubleScreen = false;
        }
    }

    @Test
    public void theTonePanelsSingGuideSwitchShowsTheGuideOnTheSecondScreenWhileTheMicIsSilent() throws Exception {
        // A box set up for two screens, with the sing guide and EQ presets on its tone panel; the
        // singer stays silent.
        AppConfig.uiConfig.player.doubleScreen = true;
        AppConfig.config.song.singGuide = true;
        AppConfig.settings.audio.EQ = true;
        try {
            program.playFirst();
            // Adding the display brings up the presentation, in which the guide view is found
            // below.
            ShadowDisplayManager.addDisplay("w1280dp-h720dp");
            program.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TvPresentation
                    && ShadowDialog.getLatestDialog().isShowing());
            View guide = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SingGuideView.class);
            // The guide starts hidden until the switch is turned on.
            assertEquals(View.GONE, guide.getVisibility());

            View bar = find(program.activity.getWindow().getDecorView(), OttCtrlLayout.class);
            bar.findViewById(R.id.ctrl_volume).performClick();
            PlayingProgram.idle(Duration.ofMillis(200));
            // By now the latest dialog is the tone panel, not the presentation, so the switch is
            // looked up in the panel.
            ShadowDialog.getLatestDialog().findViewById(R.id.switch_sing_guide).performClick();
            program.waitFor(() -> guide.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, guide.getVisibility());
        } finally {
            AppConfig.uiConfig.player.doubleScreen = false;
            AppConfig.config.song.singGuide = false;
            AppConfig.settings.audio.EQ = false;
        }
    }

    /** The EQ preset the box keeps. */
    private static String eqType() {
        // Reads through a new AppDatabase2 on each call, so the value is whatever the box has
        // stored.
        return new AppDatabase2(RuntimeEnvironment.getApplication(), new Gson()).getAudioEQSetting().getType();
    }
}
