/*
 * Carries a song's comments in a list that starts empty.
 */
package com.belbevio.muse.desktop.network.http.response;

import com.belbevio.muse.desktop.common.bean.SongComment;


import java.util.ArrayList;
import java.util.List;

/**
 * The comments on a song.
 */
public class GetSongCommentsResponse extends BaseResponse {
    private List<SongComment> comments = new ArrayList<>();

    public List<SongComment> getComments() {
        return comments;
    }

    /**
     * Counts a null list as empty, so one call tells whether there are any comments.
     */
    public boolean isEmpty() {
        return comments == null || comments.isEmpty();
    }
}
