package com.belbevio.muse.desktop.feature.player.ijk;

/** Set when a player that keeps its track players on release is made. */
public class PlayerFlag {
    public static boolean stopOnRelease;
}
