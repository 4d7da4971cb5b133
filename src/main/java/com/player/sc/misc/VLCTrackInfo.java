/*
 * Turns the tracks of a VLC player's current media into ITrackInfo entries, keeping each track's
 * position in the media as its index and dropping any kind other than video, audio or text.
 */
package com.player.sc.misc;

import com.player.sc.interfaces.ITrackInfo;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A track of a VLC player's media, by its index in the media. */
public class VLCTrackInfo implements ITrackInfo {
    private final int trackType;
    private final int trackIndex;
    private final String codec;

    /**
     * Package-private, so entries come only from fromVLCPlayer.
     */
    VLCTrackInfo(int trackType, int trackIndex, String codec) {
        this.trackType = trackType;
        this.trackIndex = trackIndex;
        this.codec = codec;
    }

    /** The media's video (1), audio (2) and subtitle (4) tracks in the media's order. */
    public static ITrackInfo[] fromVLCPlayer(MediaPlayer player) {
        IMedia media = player.getMedia();
        List<ITrackInfo> infos = new ArrayList<>();
        // With no media loaded the loop never runs, and the result is an empty array.
        for (int i = 0; media != null && i < media.getTrackCount(); i++) {
            IMedia.Track track = media.getTrack(i);
            // A media holding video, audio and text tracks at positions 0, 1 and 2 yields types 1,
            // 2 and 4 with indexes 0, 1 and 2; a track of any other kind is skipped, leaving a gap
            // in the indexes.
            int type = track.type == IMedia.Track.Type.Video ? 1 : track.type == IMedia.Track.Type.Audio ? 2
                    : track.type == IMedia.Track.Type.Text ? 4 : 0;
            if (type != 0) {
                infos.add(new VLCTrackInfo(type, i, track.codec));
            }
        }
        return infos.toArray(new ITrackInfo[0]);
    }

    @Override
    public int getTrackType() {
        return trackType;
    }

    @Override
    public int getTrackIndex() {
        return trackIndex;
    }

    @Override
    public String getInfoInline() {
        // Any type other than 1 or 2 prints as TIMEDTEXT; for example, "AUDIO, mp4a" comes from
        // type 2 with codec mp4a.
        String kind = trackType == 1 ? "VIDEO" : trackType == 2 ? "AUDIO" : "TIMEDTEXT";
        return String.format(Locale.US, "%s, %s", kind, codec);
    }

    @Override
    public String toString() {
        return getInfoInline();
    }
}
