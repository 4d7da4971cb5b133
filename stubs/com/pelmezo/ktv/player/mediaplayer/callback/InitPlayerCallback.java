/*
 * Stands in for the Thunder KTV SDK's InitPlayerCallback (com.pelmezo.ktv.player.mediaplayer.callback):
 * how the SDK's set-up ended.
 */
package com.pelmezo.ktv.player.mediaplayer.callback;

public interface InitPlayerCallback {
    void onComplete();

    void onError(int what, int extra, String info);

    void reInitComplete();
}
