/*
 * Stand-in for the Thunder KTV SDK's stream address (com.pelmezo.ktv.thunderstream.MediaUrl): one
 * address of a song's media, and the address it was resolved to before playing (null until then).
 */
package com.pelmezo.ktv.thunderstream;

public class MediaUrl {
    private final String url;
    private String resolvedUrl;

    public MediaUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getResolvedUrl() {
        return resolvedUrl;
    }

    void resolve() {
        resolvedUrl = url;
    }
}
