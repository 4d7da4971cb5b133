package com.belbevio.muse.desktop.network.httpserver;

/** An MlsCallback that ignores every report; the launch screen overrides the ones it needs. */
public class MlsCallbackAdapter extends MarqueeUpdateAdapter implements MlsCallback {
    @Override
    public void onMlsReady() {
    }

    @Override
    public void onCodeReport(int code, String arg) {
    }
}
