/*
 * Wraps one libVLC MediaPlayer.Equalizer, created with this object and returned unchanged by
 * getInnerEq.
 */
package com.player.sc.vlc;

import org.videolan.libvlc.MediaPlayer;

/** The module's equalizer, over libVLC's. */
public class Equalizer {
    private final MediaPlayer.Equalizer innerEq = new MediaPlayer.Equalizer();

    public MediaPlayer.Equalizer getInnerEq() {
        return innerEq;
    }
}
