package com.belbevio.muse.desktop.feature.player.ls;

/** Which player kinds the players made so far have switched on. */
public class PlayerState {
    /** An ls player controller was made: ls sources count as prepared. */
    public static boolean thunderPlayerEnabled;
    /** Cleared once an auxiliary display player is made. */
    public static boolean defaultPlayerEnabled = true;
}
