package com.pelmezo.ktv.player.vod;

/**
 * The answer to an action of the video-on-demand service.
 */
public class VodReponseAction {
    private String action;
    private String data;

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }
}
