/*
 * Builds players by type; VLC_PLAYER is the only type, and the default branch also returns a
 * VLCMediaPlayer.
 */
package com.player.sc.misc;

import android.app.Application;

import com.player.sc.VLCMediaPlayer;
import com.player.sc.interfaces.IMediaPlayer;

/** Makes the module's players by their kind. */
public class MediaPlayerFactory {

    public enum MediaPlayerType {
        VLC_PLAYER
    }

    public static IMediaPlayer CreatMediaPlayer(Application application, MediaPlayerType type) {
        switch (type) {
            case VLC_PLAYER:
            // Sharing the case keeps the switch returning a player for any type.
            default:
                return new VLCMediaPlayer(application);
        }
    }
}
