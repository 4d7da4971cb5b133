/*
 * Declares one callback for each report the app's HTTP server accepts. HttpServer parses each
 * posted body and calls the matching method on every registered handler and then on its marquee
 * adapter. Calls run on the request's thread, so a slow method delays that report's HTTP reply.
 */
package com.belbevio.muse.desktop.network.httpserver;

import com.belbevio.muse.desktop.network.httpserver.request.AutoDeleteSongRequest;
import com.belbevio.muse.desktop.network.httpserver.request.DbSyncUpdateRequest;
import com.belbevio.muse.desktop.network.httpserver.request.DbUpgradeUpdateRequest;
import com.belbevio.muse.desktop.network.httpserver.request.DiskSearchUpdateRequest;
import com.belbevio.muse.desktop.network.httpserver.request.MarqueeUpdateRequest;
import com.belbevio.muse.desktop.network.httpserver.request.SongDownloadUpdateRequest;
import com.belbevio.muse.desktop.network.httpserver.request.UdiskAddSongRequest;
import com.belbevio.muse.desktop.network.httpserver.request.UdiskDisableProgressRequest;

/**
 * Receives what the local media server reports to the app's HTTP server. Calls arrive on the
 * server's thread.
 */
public interface HttpHandler {
    void onSongDownloadUpdate(SongDownloadUpdateRequest request);

    void onDbSyncUpdate(DbSyncUpdateRequest request);

    void onDbUpgradeUpdate(DbUpgradeUpdateRequest request);

    void onDiskSearchUpdate(DiskSearchUpdateRequest request);

    void onUdiskDisableProgress(UdiskDisableProgressRequest request);

    /**
     * Receives the progress report posted to PATH_UDISK_ADD_SONG.
     */
    void onUpdate(UdiskAddSongRequest request);

    void onAutoDeleteSong(AutoDeleteSongRequest request);

    /**
     * Takes no argument because the server never parses a body for this report.
     */
    void onLocalSongChanged();

    void onMarqueeUpdate(MarqueeUpdateRequest request);

    /**
     * Gets main_disk_path from the report, or an empty string when the body parsed to null.
     */
    void onDiskPathUpdate(String path);
}
