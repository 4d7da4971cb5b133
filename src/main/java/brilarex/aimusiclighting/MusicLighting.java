package brilarex.aimusiclighting;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

/**
 * Lights a room to music: the light show of a song, or a fixed scene, sent to the room's lights.
 */
public interface MusicLighting {

    String getVersion();

    int getBuildCode();

    /**
     * @param config "cache" (directory for light packages), "venueid", "dmxHz", "ip" (the DMX
     *               bridge)
     * @param handler gets status text as String messages
     * @return true when the lights can be driven
     */
    boolean init(Context context, JSONObject config, Handler handler);

    /** Plays song tid ("0000" for none) in the style of the scene lightCode. */
    void play(String tid, int lightCode);

    void pause();

    void resume();

    void stop();

    void release();

    boolean rebindDmxBridge(Handler handler, String ipAddress);
}
