/*
 * Stands in for the Thunder KTV SDK's VodListener (com.pelmezo.ktv.player.mediaplayer.listener): the
 * handle of the video-on-demand service, which the stand-in does not have.
 */
package com.pelmezo.ktv.player.mediaplayer.listener;

public interface VodListener {
}
