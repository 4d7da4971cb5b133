package com.belbevio.muse.desktop.network.httpserver;

/**
 * What the launch screen hears from the local media server through the app's HTTP server: that the
 * server is ready, and the codes it reports (login failed, storage error, storage permission).
 */
public interface MlsCallback extends HttpHandler {
    void onMlsReady();

    void onCodeReport(int code, String arg);
}
