/*
 * Stands in for the Thunder KTV SDK's VodCallback (com.pelmezo.ktv.player.mediaplayer.callback): the
 * SDK's video-on-demand service talking to the app. The stand-in has no such service, so it makes
 * none of these calls.
 */
package com.pelmezo.ktv.player.mediaplayer.callback;

import com.pelmezo.ktv.player.mediaplayer.listener.VodListener;
import com.pelmezo.ktv.player.vod.VodReponseAction;
import com.pelmezo.ktv.player.vod.VodRequestAction;

public interface VodCallback {
    void onStartUpComplete(VodListener vodListener);

    void onAction(VodRequestAction action);

    void onActionComplete(VodReponseAction action);
}
