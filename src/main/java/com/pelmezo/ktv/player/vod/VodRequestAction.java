package com.pelmezo.ktv.player.vod;

/**
 * An action the video-on-demand service asks the player to take.
 */
public class VodRequestAction {
    private String action;
    private String data;

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }
}
