/*
 * Implements every HttpHandler callback as an empty method, so a subclass overrides only the
 * reports it needs. HttpServer keeps one instance as its marquee adapter and calls it after the
 * registered handlers. MlsCallbackAdapter extends it with the launch-screen callbacks.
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
 * An HttpHandler that ignores every report; subclasses override the ones they want.
 */
public class MarqueeUpdateAdapter implements HttpHandler {
    @Override
    public void onSongDownloadUpdate(SongDownloadUpdateRequest request) {
    }

    @Override
    public void onDbSyncUpdate(DbSyncUpdateRequest request) {
    }

    @Override
    public void onDbUpgradeUpdate(DbUpgradeUpdateRequest request) {
    }

    @Override
    public void onDiskSearchUpdate(DiskSearchUpdateRequest request) {
    }

    @Override
    public void onUdiskDisableProgress(UdiskDisableProgressRequest request) {
    }

    @Override
    public void onUpdate(UdiskAddSongRequest request) {
    }

    @Override
    public void onAutoDeleteSong(AutoDeleteSongRequest request) {
    }

    @Override
    public void onLocalSongChanged() {
    }

    /**
     * Empty like the rest, so an instance set as the marquee adapter does nothing with marquee
     * reports unless a subclass overrides this method.
     */
    @Override
    public void onMarqueeUpdate(MarqueeUpdateRequest request) {
    }

    /**
     * Receives an empty string rather than null when the disk-path body parsed to null.
     */
    @Override
    public void onDiskPathUpdate(String path) {
    }
}
