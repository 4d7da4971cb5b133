/*
 * Stands in for ijkplayer's AndroidTrackInfo (tv.danmaku.ijk.media.player.misc): the tracks of a
 * platform android.media.MediaPlayer, handed on from MediaPlayer.getTrackInfo().
 */
package tv.danmaku.ijk.media.player.misc;

import android.media.MediaPlayer;

public class AndroidTrackInfo implements ITrackInfo {
    private final MediaPlayer.TrackInfo trackInfo;

    private AndroidTrackInfo(MediaPlayer.TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    /** Null when the player has no track list (the platform returns none before preparing). */
    public static AndroidTrackInfo[] fromMediaPlayer(MediaPlayer player) {
        MediaPlayer.TrackInfo[] trackInfos = player.getTrackInfo();
        if (trackInfos == null) {
            return null;
        }
        AndroidTrackInfo[] infos = new AndroidTrackInfo[trackInfos.length];
        for (int i = 0; i < trackInfos.length; i++) {
            infos[i] = new AndroidTrackInfo(trackInfos[i]);
        }
        return infos;
    }

    /** The platform's own track type, whose video and audio values these constants share. */
    @Override
    public int getTrackType() {
        return trackInfo == null ? MEDIA_TRACK_TYPE_UNKNOWN : trackInfo.getTrackType();
    }
}
