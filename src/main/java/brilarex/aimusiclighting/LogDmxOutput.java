package brilarex.aimusiclighting;

import android.os.Handler;
import android.util.Log;

import org.json.JSONObject;

public class LogDmxOutput implements DmxBridge {
    private static final String logTag = AppPaths.tagPrefix + "LogDmxOutput";


	@Override
	public int init() {
		return 0;
	}

	@Override
	public int configure(JSONObject setup, Handler DmxHandler, LgoPackageUpdater updater) {
		return 0;
	}

	@Override
	public boolean loadSetup(Handler handler, String setupPath) {
		return false;
	}

	@Override
	public int start() {
		return 0;
	}


	@Override
	public int stop() {
		return 0;
	}

	@Override
	public int sendFrame(String dbFile, float elapsed, byte[] frame, boolean flush ) {
        Log.i(logTag, "elapsed:" + elapsed
                + " frame: " + formatBytes(frame)
                );
        return 0;
    }

	
    
    public static String formatBytes(byte[] values) {
    	String fmt = "";
        for (int i = 0; i < values.length; i++) {
        	fmt += String.format("%d,", values[i] & 0xff);
        }
        return fmt;
    }

}
