package brilarex.aimusiclighting;

import android.os.Handler;

import org.json.JSONObject;

/**
 * An output for DMX frames: the room's DMX bridge, or a log. Status text goes to the Handler as
 * String messages.
 */
public interface DmxBridge {

    /** Sets the output up from config ("ip", "mac", "cache"); 0 when it is ready. */
    int startup(JSONObject config, Handler handler, LgoPackageUpdater traceLogger);

    /** Connects again to the bridge at ipAddress; true when the handshake succeeded. */
    boolean rebindDmxBridge(Handler handler, String ipAddress);

    /** Stops everything the output sends. */
    int stopOutput();

    /** A show starts: frames from outputDmx take over from the idle frames. */
    int startDmx();

    /** The show stops: the output goes back to its idle frames. */
    int stopDmx();

    /** Sends one frame of 512 channels; 1 when it went out, -1 when it could not. */
    int outputDmx(String type, float brightness, byte[] fields, boolean keepAlive);
}
