package com.belbevio.muse.desktop.feature.template.model;

import java.util.Locale;

/**
 * The pages a home-template module can open. A module's href names its page by value (the
 * constant's name in lower case: "song", "playlist_hot", ...); NOOP opens nothing.
 */
public enum TemplateItem {
    NOOP,
    SONG,
    SINGER,
    RANK,
    PLAYLIST,
    SONG_LOCAL,
    FAVORITE,
    RECENT,
    RECOMMEND,
    APP_STORE,
    PLAYLIST_HOT,
    PLAYLIST_NEW,
    PLAYLIST_TIKTOK,
    PLAYLIST_DRAMA,
    PLAYLIST_CHILD,
    PLAYLIST_DISCO,
    PLAYLIST_HD,
    PLAYLIST_OLD_SONG,
    VIDEO_BROADCAST,
    SINGERS_GCW,
    SONG_GLOBAL,
    SONG_LANG,
    SONG_TYPE,
    SONG_TYPE_DRAMA,
    SONG_STYLE,
    PLAYLIST_RED,
    DISCO,
    MOVIE_ACTION,
    MOVIE_CARTOON,
    MOVIE_COMEDY,
    MOVIE_LOVE,
    MOVIE_SIC_FI,
    MOVIE_LOCAL,
    MOVIE_SEARCH,
    SETTING,
    AI_HELPER,
    EXIT,
    POWER_OFF;

    public String getValue() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The name a module click is reported under: the value. */
    public String getName() {
        return getValue();
    }
}
