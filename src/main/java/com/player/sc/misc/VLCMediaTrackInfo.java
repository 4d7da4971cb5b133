package com.player.sc.misc;

import com.player.sc.interfaces.IMediaTrackInfo;

import org.videolan.libvlc.interfaces.IMedia;

/** The tracks of a VLC media, as the media describes them. */
public class VLCMediaTrackInfo {

    public static IMediaTrackInfo[] getVLCMediaTrackInfo(IMedia media) {
        IMediaTrackInfo[] infos = new IMediaTrackInfo[media.getTrackCount()];
        for (int i = 0; i < infos.length; i++) {
            IMedia.Track track = media.getTrack(i);
            infos[i] = new IMediaTrackInfo(track.type, track.codec);
        }
        return infos;
    }
}
