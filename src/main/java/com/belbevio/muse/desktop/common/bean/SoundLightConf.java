package com.belbevio.muse.desktop.common.bean;

/**
 * Sound and light limits pushed by the shop: disable_auto_light_sound 0 allows the automatic
 * light and sound changes; -1 in any field means not set.
 */
public class SoundLightConf {
    private int disableAutoLightSound = -1;
    private int maxVolume = -1;
    private int miVolume = -1;

    public void setDisableAutoLightSound(int value) {
        this.disableAutoLightSound = value;
    }

    public boolean isShowAutoSoundLight() {
        return disableAutoLightSound == 0;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public int getMiVolume() {
        return miVolume;
    }

    public void setMiVolume(int miVolume) {
        this.miVolume = miVolume;
    }
}
