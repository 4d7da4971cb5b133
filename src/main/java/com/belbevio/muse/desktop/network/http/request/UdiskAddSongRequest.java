package com.belbevio.muse.desktop.network.http.request;

import java.util.List;


/**
 * Copies the songs at these paths on a USB disk into the library.
 */
public class UdiskAddSongRequest {
    public List<String> abspaths;

    public UdiskAddSongRequest(List<String> abspaths) {
        this.abspaths = abspaths;
    }
}
