/*
 * Stands in for ijkplayer's IjkTrackInfo (tv.danmaku.ijk.media.player.misc): the type of one track
 * of the stand-in IjkMediaPlayer's source, read from its MediaFormat.
 */
package tv.danmaku.ijk.media.player.misc;

import android.media.MediaFormat;

public class IjkTrackInfo implements ITrackInfo {
    private final int trackType;

    public IjkTrackInfo(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (mime != null && mime.startsWith("video/")) {
            trackType = MEDIA_TRACK_TYPE_VIDEO;
        } else if (mime != null && mime.startsWith("audio/")) {
            trackType = MEDIA_TRACK_TYPE_AUDIO;
        } else {
            trackType = MEDIA_TRACK_TYPE_UNKNOWN;
        }
    }

    @Override
    public int getTrackType() {
        return trackType;
    }
}
