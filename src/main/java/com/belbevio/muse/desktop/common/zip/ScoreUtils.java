package com.belbevio.muse.desktop.common.zip;

import com.belbevio.muse.desktop.common.bean.SongComment;

import java.util.ArrayList;
import java.util.List;

/**
 * How many song comments fit into the time the song's opening leaves them, and how long each is
 * shown.
 */
public class ScoreUtils {

    /**
     * The comments, in order, whose default durations add up to at most the given time. The first
     * comment is always kept; the scene caps it to the time when it is alone.
     */
    public static List<SongComment> filterComments(int duration, List<SongComment> comments) {
        List<SongComment> result = new ArrayList<>();
        if (comments == null) {
            return result;
        }
        int total = 0;
        for (SongComment comment : comments) {
            total += comment.getDefaultDuration();
            if (!result.isEmpty() && total > duration) {
                break;
            }
            result.add(comment);
        }
        return result;
    }

    /**
     * Each comment's share of the display time.
     */
    public static int computeShowDuration(int displayDuration, List<SongComment> comments) {
        if (comments == null || comments.isEmpty()) {
            return displayDuration;
        }
        return displayDuration / comments.size();
    }
}
