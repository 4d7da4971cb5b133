/*
 * Stands in for the Thunder KTV SDK's IjkConfig (com.pelmezo.ktv.player.mediaplayer.config), reached
 * through Config.getIjkConfig(): settings of the SDK's ijkplayer-based engine. The stand-in makes no
 * sound, so a volume applied to the PCM has nothing to act on.
 */
package com.pelmezo.ktv.player.mediaplayer.config;

public class IjkConfig {

    public void setCustomizationVolByPcm(boolean enabled, int volume) {
    }
}
