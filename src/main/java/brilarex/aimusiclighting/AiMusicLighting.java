package brilarex.aimusiclighting;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The music lighting engine. It sends the room's light show as DMX frames through the DMX bridge
 * (LeishiDmxController). The light data is the venue's light package, which LgoPackageUpdater
 * installs under baseDir/venue from the light server: one frame of 512 channels per scene
 * ("scene_<lightCode>.dmx") and, per song, a track of frames at dmxHz ("<tid>.lda"). A song whose
 * track is neither installed nor served is lit with its scene.
 */
public class AiMusicLighting implements MusicLighting {
    private static final String logTag = AppPaths.tagPrefix + "AiMusicLighting";

    /** The tid that stands for no song: the scene alone is shown. */
    private static final String NO_SONG = "0000";
    private static final int FRAME_SIZE = 512;

    /** The version of the light package format that this engine reads. */
    private static final String LGO_VERSION = "1";

    String baseDir = joinPath(AppPaths.rootDir, "lgodbs");
    String venueId = "";

    private Handler handler;
    private DmxBridge dmxBridge;
    private LgoPackageUpdater updater;
    private int dmxHz = 20;

    private Thread showThread;
    private volatile boolean showRunning;
    private volatile boolean paused;

    @Override
    public String getVersion() {
        return "1.0." + LGO_VERSION;
    }

    @Override
    public int getBuildCode() {
        return 1;
    }

    @Override
    public boolean init(Context context, JSONObject config, Handler handler) {
        this.handler = handler;
        String cache = config.optString("cache", AppPaths.rootDir);
        baseDir = joinPath(cache, "lgodbs");
        venueId = config.optString("venueid", "");
        dmxHz = Math.max(1, config.optInt("dmxHz", dmxHz));

        updater = new LgoPackageUpdater(this);
        updater.ensureDirectories();
        updater.clearIfVenueChanged(venueId);

        JSONObject bridgeConfig = new JSONObject();
        try {
            bridgeConfig.put("cache", cache);
            String ip = config.optString("ip");
            if (!TextUtils.isEmpty(ip)) {
                bridgeConfig.put("ip", ip);
            }
        } catch (JSONException e) {
            Log.e(logTag, "init config", e);
            return false;
        }
        DmxBridge bridge = new LeishiDmxController();
        if (bridge.startup(bridgeConfig, handler, updater) != 0) {
            return false;
        }
        dmxBridge = bridge;

        // The package is brought up to date in the background; the installed one plays meanwhile.
        final LgoPackageUpdater packageUpdater = updater;
        new Thread(() -> packageUpdater.checkForUpdates(handler), "lgo-update").start();
        return true;
    }

    @Override
    public void play(final String tid, final int lightCode) {
        stopShow();
        final DmxBridge bridge = dmxBridge;
        if (bridge == null) {
            return;
        }
        if (bridge.startDmx() != 0) {
            Log.w(logTag, "play: the DMX bridge did not start");
            return;
        }
        paused = false;
        showRunning = true;
        showThread = new Thread(() -> runShow(bridge, tid, lightCode), "lgo-show");
        showThread.start();
    }

    @Override
    public void pause() {
        if (dmxBridge == null || !showRunning) {
            return;
        }
        paused = true;
        dmxBridge.stopDmx();
    }

    @Override
    public void resume() {
        if (dmxBridge == null || !showRunning || !paused) {
            return;
        }
        dmxBridge.startDmx();
        paused = false;
    }

    @Override
    public void stop() {
        stopShow();
        if (dmxBridge != null) {
            dmxBridge.stopDmx();
        }
    }

    @Override
    public void release() {
        stopShow();
        if (dmxBridge != null) {
            dmxBridge.stopOutput();
            dmxBridge = null;
        }
    }

    @Override
    public boolean rebindDmxBridge(Handler handler, String ipAddress) {
        if (dmxBridge == null) {
            return false;
        }
        return dmxBridge.rebindDmxBridge(handler, ipAddress);
    }

    /** The version of the light package format, as the package's manifest states it. */
    public String lnVersion() {
        return LGO_VERSION;
    }

    /** The venue's package on the light server, relative to the server's root. */
    public String lnGetVenueRemotePath(String venueId) {
        return "lgo/venue/" + venueId;
    }

    /** Where the light server keeps the songs' light tracks. */
    public String lnGetLdaRemotePath() {
        return "http://" + AppPaths.serverHost + "/lgo/lda";
    }

    public String joinPath(String base, String name) {
        return base.endsWith("/") ? base + name : base + "/" + name;
    }

    /** A file of the installed package; "" gives its directory. */
    public String venuePath(String name) {
        return joinPath(baseDir, "venue/") + name;
    }

    /** A file of the package being downloaded; "" gives its directory. */
    public String pendingPath(String name) {
        return joinPath(baseDir, "pending/") + name;
    }

    /**
     * Sends the frames at dmxHz until stopped. A track plays once and holds its last frame; a scene
     * is one frame, sent again and again, as DMX needs.
     */
    private void runShow(DmxBridge bridge, String tid, int lightCode) {
        List<byte[]> frames = loadFrames(tid, lightCode);
        if (frames.isEmpty()) {
            Log.w(logTag, "no light data for song " + tid + ", scene " + lightCode);
            bridge.stopDmx();
            return;
        }
        String name = NO_SONG.equals(tid) ? "scene_" + lightCode : tid;
        long period = 1000L / dmxHz;
        int index = 0;
        while (showRunning) {
            if (!paused) {
                bridge.outputDmx(name, 1.0f, frames.get(index), false);
                if (index < frames.size() - 1) {
                    index++;
                }
            }
            try {
                Thread.sleep(period);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private List<byte[]> loadFrames(String tid, int lightCode) {
        List<byte[]> frames = new ArrayList<>();
        if (!NO_SONG.equals(tid)) {
            byte[] track = readFile(venuePath(tid + ".lda"));
            if (track == null && updater != null) {
                ByteArrayOutputStream served = updater.downloadLda(handler, tid);
                track = served == null ? null : served.toByteArray();
            }
            frames = splitFrames(track);
        }
        if (frames.isEmpty()) {
            frames = splitFrames(readFile(venuePath("scene_" + lightCode + ".dmx")));
        }
        return frames;
    }

    private void stopShow() {
        showRunning = false;
        Thread thread = showThread;
        showThread = null;
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Whole frames only: a short tail is dropped. */
    private static List<byte[]> splitFrames(byte[] data) {
        List<byte[]> frames = new ArrayList<>();
        if (data == null) {
            return frames;
        }
        for (int at = 0; at + FRAME_SIZE <= data.length; at += FRAME_SIZE) {
            byte[] frame = new byte[FRAME_SIZE];
            System.arraycopy(data, at, frame, 0, FRAME_SIZE);
            frames.add(frame);
        }
        return frames;
    }

    private static byte[] readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.e(logTag, "read " + path, e);
            return null;
        }
    }
}
