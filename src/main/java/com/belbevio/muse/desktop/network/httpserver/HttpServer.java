package com.belbevio.muse.desktop.network.httpserver;

import com.belbevio.muse.desktop.network.httpserver.request.AutoDeleteSongRequest;
import com.belbevio.muse.desktop.network.httpserver.request.DbSyncUpdateRequest;
import com.belbevio.muse.desktop.network.httpserver.request.DbUpgradeUpdateRequest;
import com.belbevio.muse.desktop.network.httpserver.request.DiskSearchUpdateRequest;
import com.belbevio.muse.desktop.network.httpserver.request.MarqueeUpdateRequest;
import com.belbevio.muse.desktop.network.httpserver.request.SongDownloadUpdateRequest;
import com.belbevio.muse.desktop.network.httpserver.request.UdiskAddSongRequest;
import com.belbevio.muse.desktop.network.httpserver.request.UdiskDisableProgressRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import fi.iki.elonen.NanoHTTPD;
import timber.log.Timber;

/**
 * The app's own HTTP server on the loopback interface, where the local media server posts its
 * progress reports as JSON. Each path stands for one report; it is parsed and handed to every
 * registered handler and to the marquee adapter.
 */
@Singleton
public class HttpServer extends NanoHTTPD {
    /**
     * Bound to the loopback address, so only clients on the same device can connect.
     */
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8152;

    public static final String PATH_SONG_DOWNLOAD = "/song/download/update";
    public static final String PATH_DB_SYNC = "/db/sync/update";
    public static final String PATH_DB_UPGRADE = "/db/upgrade/update";
    public static final String PATH_DISK_SEARCH = "/disk/search/update";
    public static final String PATH_UDISK_DISABLE = "/udisk/disable/progress";
    public static final String PATH_UDISK_ADD_SONG = "/udisk/song/add/update";
    public static final String PATH_AUTO_DELETE_SONG = "/song/auto_delete";
    public static final String PATH_LOCAL_SONG_CHANGED = "/song/local/changed";
    public static final String PATH_MARQUEE = "/marquee/update";
    public static final String PATH_DISK_PATH = "/disk/path/update";
    /** The local media server has started and answers (told to the launch screen's MlsCallback). */
    public static final String PATH_MLS_READY = "/mls/ready";
    /** A code the local media server reports: {"code": 20010508, "arg": "..."}. */
    public static final String PATH_CODE_REPORT = "/code/report";

    private final Gson gson;
    /**
     * Copy-on-write, so handlers can be added or removed while a request thread iterates.
     */
    private final List<HttpHandler> handlers = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a request thread sees the adapter most recently set on another thread. It is
     * called in addition to the handlers list.
     */
    private volatile HttpHandler marqueeUpdateAdapter;

    @Inject
    public HttpServer(Gson gson) {
        // Only sets host and port; the server starts listening when NanoHTTPD's start() is called.
        super(HOST, PORT);
        this.gson = gson;
    }

    public void addHandler(HttpHandler handler) {
        // Null and duplicate handlers are skipped, so a handler added twice still gets each report
        // once.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(HttpHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Holds a single adapter: a new one replaces the old, and null clears it.
     */
    public void setMarqueeUpdateAdapter(MarqueeUpdateAdapter adapter) {
        this.marqueeUpdateAdapter = adapter;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String body = "";
        // Only POST and PUT bodies are read. Any other method reaches dispatch with an empty body,
        // which Gson parses to a null request.
        if (Method.POST.equals(session.getMethod()) || Method.PUT.equals(session.getMethod())) {
            Map<String, String> files = new HashMap<>();
            try {
                // For a POST with a non-form body, NanoHTTPD stores the raw text under the
                // postData key.
                session.parseBody(files);
            } catch (Exception e) {
                // A body that cannot be read gets a 400 before any handler runs.
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "unreadable body");
            }
            body = files.containsKey("postData") ? files.get("postData") : "";
        }
        try {
            // Handlers run synchronously inside dispatch, so the reply goes out only after all of
            // them return.
            if (!dispatch(session.getUri(), body)) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "unknown path");
            }
        } catch (JsonParseException e) {
            Timber.w("HttpServer bad json for %s: %s", session.getUri(), e.getMessage());
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "bad json");
        }
        // Every known path gets the same success body, whatever the handlers did with the report.
        return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"errcode\":0}");
    }

    /**
     * Hands one report to the handlers.
     *
     * @return false when the path is not a report this server knows
     */
    boolean dispatch(String path, String body) {
        // The URI must equal a constant exactly; "/marquee/update/" falls to default and yields
        // 404.
        switch (path) {
            case PATH_SONG_DOWNLOAD: {
                // Each report is parsed once and the same object goes to every target, so a
                // handler that changes it affects later handlers.
                SongDownloadUpdateRequest request = gson.fromJson(body, SongDownloadUpdateRequest.class);
                for (HttpHandler h : targets()) h.onSongDownloadUpdate(request);
                return true;
            }
            case PATH_DB_SYNC: {
                DbSyncUpdateRequest request = gson.fromJson(body, DbSyncUpdateRequest.class);
                for (HttpHandler h : targets()) h.onDbSyncUpdate(request);
                return true;
            }
            case PATH_DB_UPGRADE: {
                DbUpgradeUpdateRequest request = gson.fromJson(body, DbUpgradeUpdateRequest.class);
                for (HttpHandler h : targets()) h.onDbUpgradeUpdate(request);
                return true;
            }
            case PATH_DISK_SEARCH: {
                DiskSearchUpdateRequest request = gson.fromJson(body, DiskSearchUpdateRequest.class);
                for (HttpHandler h : targets()) h.onDiskSearchUpdate(request);
                return true;
            }
            case PATH_UDISK_DISABLE: {
                UdiskDisableProgressRequest request = gson.fromJson(body, UdiskDisableProgressRequest.class);
                for (HttpHandler h : targets()) h.onUdiskDisableProgress(request);
                return true;
            }
            case PATH_UDISK_ADD_SONG: {
                UdiskAddSongRequest request = gson.fromJson(body, UdiskAddSongRequest.class);
                for (HttpHandler h : targets()) h.onUpdate(request);
                return true;
            }
            case PATH_AUTO_DELETE_SONG: {
                AutoDeleteSongRequest request = gson.fromJson(body, AutoDeleteSongRequest.class);
                for (HttpHandler h : targets()) h.onAutoDeleteSong(request);
                return true;
            }
            // This report has no fields, so any body is ignored.
            case PATH_LOCAL_SONG_CHANGED:
                for (HttpHandler h : targets()) h.onLocalSongChanged();
                return true;
            case PATH_MARQUEE: {
                MarqueeUpdateRequest request = gson.fromJson(body, MarqueeUpdateRequest.class);
                for (HttpHandler h : targets()) h.onMarqueeUpdate(request);
                return true;
            }
            case PATH_DISK_PATH: {
                DiskPath request = gson.fromJson(body, DiskPath.class);
                // A null parse becomes an empty path, but a body that lacks the field still passes
                // null.
                String diskPath = request == null ? "" : request.main_disk_path;
                for (HttpHandler h : targets()) h.onDiskPathUpdate(diskPath);
                return true;
            }
            case PATH_MLS_READY:
                // Handlers that do not implement MlsCallback are skipped for this report.
                for (HttpHandler h : targets()) {
                    if (h instanceof MlsCallback) ((MlsCallback) h).onMlsReady();
                }
                return true;
            case PATH_CODE_REPORT: {
                CodeReport report = gson.fromJson(body, CodeReport.class);
                // An empty body parses to null and is acknowledged with 200 without calling
                // anyone.
                if (report == null) {
                    return true;
                }
                for (HttpHandler h : targets()) {
                    if (h instanceof MlsCallback) ((MlsCallback) h).onCodeReport(report.code, report.arg);
                }
                return true;
            }
            default:
                return false;
        }
    }

    private List<HttpHandler> targets() {
        // Works on a copy, so appending the adapter leaves the registered list unchanged.
        List<HttpHandler> all = new CopyOnWriteArrayList<>(handlers);
        HttpHandler adapter = marqueeUpdateAdapter;
        // Without this check, an adapter that was also added with addHandler would be called twice
        // per report.
        if (adapter != null && !all.contains(adapter)) {
            all.add(adapter);
        }
        return all;
    }

    /** The body of a code report. */
    private static class CodeReport {
        /**
         * Gson fills these fields by matching JSON keys; a missing code stays 0.
         */
        int code;
        String arg;
    }

    /** The body of a disk path report. */
    private static class DiskPath {
        String main_disk_path;
    }
}
