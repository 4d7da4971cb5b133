package com.belbevio.muse.desktop.network.httpserver.request;

import java.util.List;

/**
 * Songs the local media server removed on its own to free disk space.
 */
public class AutoDeleteSongRequest {
    public List<String> media_ids;
}
