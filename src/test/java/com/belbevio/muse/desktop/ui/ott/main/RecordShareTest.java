package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.ui.ott.home.OttHomePagerFragment;
import com.belbevio.score.ScoreManager;
import com.belbevio.score.view.ScoreResultView;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.cloud.CloudSocket;

/** A sung song's recording is kept, its share code shown from the sang tab, and it is uploaded when the cloud asks. */
@RunWith(RobolectricTestRunner.class)
public class RecordShareTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final SingingProgram singing = new SingingProgram(folder);
    private final PlayingProgram program = singing.program;

    @After
    public void tearDown() {
        singing.stop();
    }

    @Test
    public void theSongsRecordingIsUploadedAndItsShareCodeShownFromTheSangTab() throws Exception {
        CloudSocket socket = new CloudSocket(CloudSocket.PORT);
        socket.begin();
        try {
            singing.play("9900003", "录音分享", 9);
            program.waitFor(() -> ScoreManager.getInstance().isRating());
            // More than the minute of sound that a recording must hold, as the song goes.
            singing.sing(0, 0, true);
            program.waitFor(() -> singing.shown(ScoreResultView.class));
            program.sing(time -> 0);
            // The next key closes the result, and the song goes to the sang list.
            singing.playback.playNext();

            // The sang tab, as the home page opens it; the song's share key shows once its recording is kept.
            OttHomePagerFragment home = program.main.getHomePager();
            home.lifecycleTracker.moveInOrderList(home);
            program.waitFor(() -> shareKey("录音分享") != null && shareKey("录音分享").getVisibility() == View.VISIBLE);
            View share = shareKey("录音分享");
            assertEquals(View.VISIBLE, share.getVisibility());
            share.performClick();
            program.waitFor(() -> ShadowDialog.getLatestDialog() != null && qrCode() != null);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(qrCode() instanceof BitmapDrawable);

            // The cloud asks for the recording of the record the code names: it is uploaded.
            List<String> ids = program.cloud().recordIds();
            String id = ids.get(ids.size() - 1);
            String ask = "{\"cmd\":\"upload_song_record\",\"id\":\"" + id + "\"}";
            program.waitFor(() -> socket.push(ask) == 1);
            program.waitFor(() -> program.cloud().record(id).has("audio_fid"));
            String fid = program.cloud().record(id).get("audio_fid").getAsString();
            File uploaded = new File(System.getProperty("java.io.tmpdir"), "qiniu-uploads/z0/" + fid);
            byte[] head = new byte[4];
            try (FileInputStream in = new FileInputStream(uploaded)) {
                assertEquals(4, in.read(head));
            }
            assertEquals("RIFF", new String(head, StandardCharsets.US_ASCII));
            assertTrue(uploaded.length() > 44100 * 2 * 60);
            uploaded.delete();
        } finally {
            socket.stop();
        }
    }

    /** The share key of the sang tab's row of a song, or null while it is not shown. */
    private View shareKey(String name) {
        View row = find(program.activity.getWindow().getDecorView(), name);
        return row == null ? null : row.findViewById(R.id.image_share);
    }

    /** The row (the list's child) that shows the song name. */
    private static View find(View view, String name) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                TextView text = child.findViewById(R.id.text_song_name);
                if (group instanceof RecyclerView && text != null && name.contentEquals(text.getText())) {
                    return child;
                }
                View found = find(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The QR code the share dialog shows, or null. */
    private static android.graphics.drawable.Drawable qrCode() {
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.image_qrcode);
        return image == null ? null : image.getDrawable();
    }
}
