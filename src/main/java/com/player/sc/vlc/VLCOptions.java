package com.player.sc.vlc;

import android.app.Application;

import com.player.sc.VLCMediaPlayer;

import org.videolan.libvlc.Media;

/** The options a media gets before it is played: without sound or picture where the player asks. */
public class VLCOptions {
    private static final VLCOptions instance = new VLCOptions();

    public static VLCOptions getSingleton() {
        return instance;
    }

    public void setMediaOptions(Media media, Application application, VLCMediaPlayer player) {
        if (player.getNoAudio()) {
            media.addOption(":no-audio");
        }
        if (player.getNoVideo()) {
            media.addOption(":no-video");
        }
    }
}
