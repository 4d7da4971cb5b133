/*
 * Stands in for the Thunder KTV SDK's VodReponseAction (com.pelmezo.ktv.player.vod): an answer of
 * the video-on-demand service, which the stand-in does not have.
 */
package com.pelmezo.ktv.player.vod;

public class VodReponseAction {
}
