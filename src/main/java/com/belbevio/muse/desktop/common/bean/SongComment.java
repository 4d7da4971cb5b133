package com.belbevio.muse.desktop.common.bean;

import android.text.TextUtils;

/**
 * A listener's comment on a song, shown when the song opens. Short comments are typed out one
 * character at a time, long ones fade in at once.
 */
public class SongComment {
    /** Comments longer than this are shown whole instead of typed out. */
    private static final int LONG_TEXT_LENGTH = 30;
    /** Display time per character, on top of BASE_DURATION_MS. */
    private static final int MS_PER_CHAR = 150;
    private static final int BASE_DURATION_MS = 3000;

    private String comment = "";
    private String nickname = "";
    private String headimgurl = "";

    public String getComment() {
        return comment == null ? "" : comment;
    }

    /**
     * The first count characters, clamped to the comment's length.
     */
    public String getContent(int count) {
        String text = getComment();
        if (count <= 0) {
            return "";
        }
        return text.substring(0, Math.min(count, text.length()));
    }

    public boolean isLongText() {
        return getComment().length() > LONG_TEXT_LENGTH;
    }

    /**
     * How long the comment stays up, in milliseconds, growing with its length.
     */
    public int getDefaultDuration() {
        return BASE_DURATION_MS + getComment().length() * MS_PER_CHAR;
    }

    public String getUserName() {
        return nickname;
    }

    public String getUserAvatar() {
        return headimgurl;
    }

    public boolean isUserInfoEmpty() {
        return TextUtils.isEmpty(nickname) && TextUtils.isEmpty(headimgurl);
    }
}
