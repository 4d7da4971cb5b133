/*
 * Represents one media item addressed by a proxy URL whose query carries downloadUrl and
 * media_type, and whose first host label is taken as the song id. Byte ranges are read through
 * Httpserver.getMediaBuff, keyed by that id and the media type. The total length is fetched lazily
 * from the download URL over a plain HTTP connection and then cached. readAt passes the length
 * field as it stands, so it sees -1 until getContentLength has fetched a length.
 */
package com.pelviria.proxy;

import android.net.Uri;

import httpserver.Httpserver;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import util.log.Logger2;
import lombok.SneakyThrows;

public class MlsMediaSource implements MediaSource {
    private final String url;
    private String songId = "";
    private String downloadUrl = "";
    private int mediaType;
    private long contentLength = -1;
    private long duration = -1;

    public MlsMediaSource(String str) {
        this.url = str;
        parseUrl(str);
    }

    /**
     * Any parse failure is swallowed and leaves the later fields at their defaults. Because
     * downloadUrl is assigned first, a bad media_type keeps the download URL but leaves mediaType
     * 0 and songId empty. A host of abc123.example gives songId abc123.
     */
    private void parseUrl(String str) {
        try {
            Uri parse = Uri.parse(str);
            this.downloadUrl = Uri.decode(parse.getQueryParameter("downloadUrl"));
            this.mediaType = Integer.parseInt(Uri.decode(parse.getQueryParameter("media_type")));
            String host = parse.getHost();
            if (host != null) {
                String[] split = host.split("\\.");
                if (split.length > 0) {
                    this.songId = split[0];
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public synchronized long getContentLength() {
        if (this.contentLength == -1) {
            fetchContentInfo();
        }
        return this.contentLength;
    }

    @Override
    public int read(byte[] buffer) {
        return 0;
    }

    @Override
    @SneakyThrows
    public int readAt(byte[] buffer, long offset, long length) {
        Logger2.debug("readFullBuff filelength: %d, cacheOffset: %d", Long.valueOf(this.contentLength), Long.valueOf(offset));
        long mediaBuff;
        try {
            // Any failure is wrapped in SourceException naming the song id, and the returned count
            // is narrowed to int.
            mediaBuff = Httpserver.getMediaBuff(this.songId, offset, buffer, this.mediaType, this.contentLength);
        } catch (Exception e) {
            throw new SourceException("Error reading data from songId: " + this.songId, e);
        }
        return (int) mediaBuff;
    }

    @Override
    public void seek(long offset) {
    }

    @Override
    public void close() {
    }

    @Override
    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public synchronized String getMimeType() {
        return CacheUtils.getMimeType(this.url);
    }

    @Override
    public long getDuration() {
        Logger2.info("VideoCache MlsDownloadSource getDuration: %s", Long.valueOf(this.duration));
        return this.duration;
    }

    /**
     * True only when the media_type query value parsed to 5.
     */
    public boolean isVideoType() {
        return this.mediaType == 5;
    }

    private void fetchContentInfo() {
        Logger2.debug("VideoCache Read content info from %s", this.downloadUrl);
        HttpURLConnection httpURLConnection = null;
        try {
            // Offset 0 sends no Range header, and the 5000 ms applies to connecting only.
            httpURLConnection = openConnection(0, 5000);
            this.contentLength = readContentLength(httpURLConnection);
        } catch (IOException e) {
            Logger2.error(e, "VideoCache Error fetching info from %s", this.downloadUrl);
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    // follows up to 5 redirects
    @SneakyThrows
    private HttpURLConnection openConnection(long offset, int timeout) throws IOException {
        String str = this.downloadUrl;
        int redirectCount = 0;
        boolean redirected = false;
        HttpURLConnection httpURLConnection;
        do {
            Logger2.debug("VideoCache Open connection " + (offset > 0 ? " with offset " + offset : "") + " to " + str);
            HttpURLConnection connection = (HttpURLConnection) new URL(str).openConnection();
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            if (timeout > 0) {
                connection.setConnectTimeout(timeout);
            }
            int responseCode = connection.getResponseCode();
            // Only 301, 302 and 303 are followed, and the next URL comes from the Location header.
            redirected = responseCode == 301 || responseCode == 302 || responseCode == 303;
            if (redirected) {
                String headerField = connection.getHeaderField("Location");
                redirectCount++;
                connection.disconnect();
                str = headerField;
            }
            // redirectCount counts the redirects followed so far, so the sixth redirect throws; a
            // non-redirect response ends the loop with that connection.
            if (redirectCount <= 5) {
                httpURLConnection = connection;
            } else {
                throw new SourceException("Too many redirects: " + redirectCount);
            }
        } while (redirected);
        return httpURLConnection;
    }

    private long readContentLength(HttpURLConnection httpURLConnection) {
        String headerField = httpURLConnection.getHeaderField("Content-Length");
        // A missing header maps to -1, the same value getContentLength treats as not yet known.
        return headerField == null ? -1L : Long.parseLong(headerField);
    }
}
