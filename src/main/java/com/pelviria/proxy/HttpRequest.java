package com.pelviria.proxy;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A player's request to the proxy: the media URL it names and the byte range it asks for. */
public class HttpRequest {
    private static final Pattern RANGE = Pattern.compile("[R,r]ange:\\s*bytes=(\\d*)-");

    /** The media URL, as getProxyUrl put it into the path. */
    public final String url;
    public final long rangeOffset;
    /** A range was asked for: the answer is 206 with Content-Range. */
    public final boolean partial;

    HttpRequest(String url, long rangeOffset, boolean partial) {
        this.url = url;
        this.rangeOffset = rangeOffset;
        this.partial = partial;
    }

    /** Reads the request line and headers up to the empty line. */
    public static HttpRequest read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder head = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null && !TextUtils.isEmpty(line)) {
            head.append(line).append('\n');
        }
        String request = head.toString();
        String[] first = request.split(" ");
        if (first.length < 2 || !first[1].startsWith("/")) {
            throw new SourceException("Bad proxy request: " + request);
        }
        String url = URLDecoder.decode(first[1].substring(1), "UTF-8");
        Matcher range = RANGE.matcher(request);
        long offset = -1;
        if (range.find()) {
            offset = TextUtils.isEmpty(range.group(1)) ? 0 : Long.parseLong(range.group(1));
        }
        return new HttpRequest(url, Math.max(0, offset), offset >= 0);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "HttpRequest{url=%s, rangeOffset=%d, partial=%b}", url, rangeOffset, partial);
    }
}
