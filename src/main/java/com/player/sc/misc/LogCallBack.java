package com.player.sc.misc;

/** Takes the player's call log when it is to be saved. */
public interface LogCallBack {
    void onLog(String message);
}
