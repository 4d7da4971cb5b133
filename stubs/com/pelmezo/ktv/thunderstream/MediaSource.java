/*
 * Stand-in for the Thunder KTV SDK's media source (com.pelmezo.ktv.thunderstream.MediaSource): a
 * song's candidate addresses (and those of its background video), of which one each is chosen
 * before playing. Addresses on the network are checked first; a file path needs no check.
 */
package com.pelmezo.ktv.thunderstream;

import java.util.ArrayList;
import java.util.List;

public class MediaSource {
    private final ArrayList<String> mediaUrls = new ArrayList<>();
    private final ArrayList<String> bgVideoUrls = new ArrayList<>();
    private MediaUrl mediaUrl;
    private MediaUrl bgMediaUrl;

    public MediaSource(List<String> mediaUrls, List<String> bgVideoUrls) {
        if (mediaUrls != null) {
            this.mediaUrls.addAll(mediaUrls);
        }
        if (bgVideoUrls != null) {
            this.bgVideoUrls.addAll(bgVideoUrls);
        }
        if (!this.mediaUrls.isEmpty()) {
            mediaUrl = new MediaUrl(this.mediaUrls.get(0));
        }
        if (!this.bgVideoUrls.isEmpty()) {
            bgMediaUrl = new MediaUrl(this.bgVideoUrls.get(0));
        }
    }

    /** Whether an address is on the network, so its length is checked before it is chosen. */
    public boolean needsUrlCheck() {
        for (String url : mediaUrls) {
            if (url != null && !url.startsWith("/")) {
                return true;
            }
        }
        return false;
    }

    public boolean hasBgVideo() {
        return !bgVideoUrls.isEmpty();
    }

    public ArrayList<String> getMediaUrls() {
        return mediaUrls;
    }

    public ArrayList<String> getBgVideoUrls() {
        return bgVideoUrls;
    }

    public void selectMediaUrl(String url) {
        mediaUrl = new MediaUrl(url);
        mediaUrl.resolve();
    }

    public void selectBgVideoUrl(String url) {
        bgMediaUrl = new MediaUrl(url);
        bgMediaUrl.resolve();
    }

    public MediaUrl getMediaUrl() {
        return mediaUrl;
    }

    public MediaUrl getBgMediaUrl() {
        return bgMediaUrl;
    }

    /** Resolves the chosen addresses again (to themselves: nothing redirects here). */
    public void reInit() {
        if (mediaUrl != null) {
            mediaUrl.resolve();
        }
        if (bgMediaUrl != null) {
            bgMediaUrl.resolve();
        }
    }
}
