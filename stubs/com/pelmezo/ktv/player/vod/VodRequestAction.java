/*
 * Stands in for the Thunder KTV SDK's VodRequestAction (com.pelmezo.ktv.player.vod): a request from
 * the video-on-demand service, which the stand-in does not have.
 */
package com.pelmezo.ktv.player.vod;

public class VodRequestAction {
}
