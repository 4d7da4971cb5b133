package com.belbevio.muse.desktop.feature.zeroconf;

/**
 * Told how a ping of the local media server went: found (and healthy), or answered with an error
 * that the launch screen shows.
 */
public interface PingCallback {
    void onPingResult(boolean done);

    void onPingResult(boolean done, int errcode, String message);
}
