package com.belbevio.muse.desktop.viewmodel;

import static com.belbevio.muse.desktop.RunningProgram.idle;
import static com.belbevio.muse.desktop.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.RunningProgram;
import com.belbevio.muse.desktop.feature.zeroconf.DiscoveredService;
import com.belbevio.muse.desktop.ui.base.BaseFragment;
import com.belbevio.muse.desktop.ui.ott.age.AgeTestActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;
import standin.server.JsonServer;

/**
 * The burn-in test: once the launch's age-test check hears of the rig (the discovered local server's
 * host, whose port 8350 serves the burn-in config and files), the burn-in screen opens, loops the
 * video and repeats the file download, and shows its colour screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AgeTestRunTest {
    /**
     * These are fixed bodies whose MD5 is written into the served config, so the config's md5
     * fields always match the bytes served for each path.
     */
    private static final byte[] VIDEO = "burn-in video".getBytes(StandardCharsets.UTF_8);
    private static final byte[] FILE = "burn-in file".getBytes(StandardCharsets.UTF_8);
    /**
     * A ConcurrentHashMap is used because NanoHTTPD handles connections on its own threads while
     * the test thread reads the counts.
     */
    private final Map<String, Integer> fetches = new ConcurrentHashMap<>();

    /** The burn-in rig's file server: the config and the files it names. */
    private final NanoHTTPD rig = new NanoHTTPD("127.0.0.1", 8350) {
        @Override
        public Response serve(IHTTPSession session) {
            // Every request is counted, including unknown paths that get a 404. For example, two
            // fetches of /age_test/file.bin leave the entry at 2.
            fetches.merge(session.getUri(), 1, Integer::sum);
            switch (session.getUri()) {
                // The config names paths without the /age_test prefix: /video.mp4 in the config is
                // served below at /age_test/video.mp4, and /file.bin at /age_test/file.bin.
                case "/age_test/soocar2/age_config.json":
                    return newFixedLengthResponse(Response.Status.OK, "application/json",
                            "{\"servers\":[\"127.0.0.1\"],\"videos\":[{\"path\":\"/video.mp4\",\"md5\":\"" + JsonServer.md5(VIDEO)
                                    + "\"}],\"files\":[{\"path\":\"/file.bin\",\"md5\":\"" + JsonServer.md5(FILE) + "\"}],\"packs\":[]}");
                case "/age_test/video.mp4":
                    return newFixedLengthResponse(Response.Status.OK, "video/mp4", new java.io.ByteArrayInputStream(VIDEO), VIDEO.length);
                case "/age_test/file.bin":
                    return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new java.io.ByteArrayInputStream(FILE), FILE.length);
                default:
                    // Any other path gets an empty 404 body, and it has still been counted above.
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "");
            }
        }
    };

    @After
    public void tearDown() {
        // Port 8350 is fixed, so the server must be stopped here or the next test's start could
        // not bind it.
        rig.stop();
        RunningProgram.stop();
    }

    @Test
    public void theBurnInScreenLoopsItsVideoRepeatsItsDownloadAndShowsItsScreens() throws Exception {
        // The second argument is false, so the server's threads are not daemon threads. This is
        // another reason tearDown has to stop it.
        rig.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        Application app = RuntimeEnvironment.getApplication();
        RunningProgram program = RunningProgram.start();
        // The launch screen's age-test check, as its exit dialogs start it.
        BaseFragment launch = (BaseFragment) program.activity.getSupportFragmentManager().getFragments().get(0);
        ServerViewModel server = launch.getViewModel(ServerViewModel.class);
        server.resetAgeTest();
        server.startAgeTestCheck();
        // The listener is in place before any discovery event is delivered, so startAgeTest runs
        // with the fragment's context when the check fires.
        server.setOnAgeTestStartListener(() -> launch.lifecycleTracker.startAgeTest(launch.getContext()));
        // The discovery reports the rig's host.
        DiscoveredService rigService = new DiscoveredService();
        rigService.setHost("127.0.0.1");
        // This clears activities the program started while launching, so the peek below only sees
        // what the discovery event starts.
        shadowOf(app).clearNextStartedActivities();
        // The discovered service is handed straight to the connection manager's onServiceChanged,
        // in place of a real network discovery.
        server.mlsConnectionManager.get().onServiceChanged(rigService);

        // Both conditions must hold within 10000 ms: some activity has been started, and its
        // component class is AgeTestActivity.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && AgeTestActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()), 10000));
        // getNextStartedActivity removes the intent from the queue. Building the activity with it
        // passes on whatever extras the check put there.
        Intent start = shadowOf(app).getNextStartedActivity();
        AgeTestActivity burnIn = Robolectric.buildActivity(AgeTestActivity.class, start).setup().get();

        // The video is downloaded and played; each end starts it again.
        VideoView video = burnIn.findViewById(R.id.video_view);
        assertTrue(waitFor(() -> shadowOf(video).getVideoURIString() != null, 10000));
        // The video plays from a local path ending in muse/agetest/ageTestVideo, not from the
        // server's /age_test/video.mp4 URL, so the download must have finished first.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("muse/agetest/ageTestVideo"));
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Each call stands in for one end of playback. After two ends, the info text is expected
        // to be formatted with 2, 2 and 0.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(burnIn.getString(R.string.age_test_video_info, 2, 2, 0),
                ((TextView) burnIn.findViewById(R.id.text_video_info)).getText().toString());
        // The file download succeeded once and is counted.
        assertTrue(waitFor(() -> burnIn.getString(R.string.age_test_file_info, 1, 1, 0)
                .equals(((TextView) burnIn.findViewById(R.id.text_file_info)).getText().toString()), 10000));
        // By the time the file info shows 1, 1 and 0, the file has been fetched exactly once.
        assertEquals(Integer.valueOf(1), fetches.get("/age_test/file.bin"));

        // The colour screens: red fills the screen until it is tapped.
        View full = burnIn.findViewById(R.id.layout_rgb_full_view);
        // Clicking the red tile makes the full-screen layout visible, and clicking that layout
        // hides it again.
        burnIn.findViewById(R.id.rgb_red_view).performClick();
        assertEquals(View.VISIBLE, full.getVisibility());
        full.performClick();
        assertEquals(View.GONE, full.getVisibility());
        // The config path must have been fetched at least once, since the video and file paths
        // come from it.
        assertNotNull(fetches.get("/age_test/soocar2/age_config.json"));
        idle(100);
    }
}
