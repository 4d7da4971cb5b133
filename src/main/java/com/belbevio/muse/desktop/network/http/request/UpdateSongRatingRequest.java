package com.belbevio.muse.desktop.network.http.request;

/**
 * Asks the local media server to fetch the rating (melody) file of a medium for this score
 * version.
 */
public class UpdateSongRatingRequest {
    public String media_id;
    public int media_type;
    public int score_version;

    public UpdateSongRatingRequest(String mediaId, int mediaType, int scoreVersion) {
        this.media_id = mediaId;
        this.media_type = mediaType;
        this.score_version = scoreVersion;
    }
}
