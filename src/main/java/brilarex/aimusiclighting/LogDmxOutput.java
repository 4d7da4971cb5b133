/*
 * Acts as a DmxBridge that sends nothing to hardware: lifecycle calls return 0, rebinding returns
 * false, and each frame is only written to the log together with its elapsed time.
 */
package brilarex.aimusiclighting;

import android.os.Handler;
import android.util.Log;

import org.json.JSONObject;

public class LogDmxOutput implements DmxBridge {
    private static final String logTag = AppPaths.tagPrefix + "LogDmxOutput";


	@Override
	public int stopOutput() {
		return 0;
	}

	@Override
	public int startup(JSONObject setup, Handler DmxHandler, LgoPackageUpdater updater) {
		return 0;
	}

	@Override
	public boolean rebindDmxBridge(Handler handler, String setupPath) {
		return false;
	}

	@Override
	public int startDmx() {
		return 0;
	}


	@Override
	public int stopDmx() {
		return 0;
	}

	@Override
	public int outputDmx(String dbFile, float elapsed, byte[] frame, boolean flush ) {
        Log.i(logTag, "elapsed:" + elapsed
                + " frame: " + formatBytes(frame)
                );
        return 0;
    }

	
    
    /**
     * Renders the bytes as unsigned decimals, each followed by a comma; for example, {-1, 16}
     * gives "255,16,".
     */
    public static String formatBytes(byte[] values) {
    	String fmt = "";
        for (int i = 0; i < values.length; i++) {
        	fmt += String.format("%d,", values[i] & 0xff);
        }
        return fmt;
    }

}
