/*
 * Stands in for the Thunder KTV SDK's HiConfig (com.pelmezo.ktv.player.mediaplayer.config), reached
 * through Config.getHiConfig(): which of the SDK's engines plays. The stand-in has one engine, so
 * the choice has nothing to act on.
 */
package com.pelmezo.ktv.player.mediaplayer.config;

public class HiConfig {

    public void setCurrentPlayerType(int playerType) {
    }
}
