package com.belbevio.muse.desktop.feature.template.types;

import java.util.Locale;

/**
 * The kinds of home tab. A tab template names its kind in its data-page attribute by value (the
 * constant's name in lower case: "recommend", "order_song", "app_store", ...).
 */
public enum TabType {
    RECOMMEND,
    ORDER_SONG,
    APP_STORE,
    DISCO,
    MARKET,
    LANGUAGE,
    SETTING,
    AI_HELP,
    MOVIE,
    MORE;

    public String getValue() {
        return name().toLowerCase(Locale.ROOT);
    }
}
