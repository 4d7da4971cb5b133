package com.belbevio.muse.desktop.feature.filter;

/**
 * Turns a pick on the singer page's filter bar into the kind of selection SingerPresenter.select
 * takes: the first row (classify 0) holds the initial letters, the other rows the singer groups.
 */
public final class Factory {
    /** The id is the initial letters a singer's name starts with. */
    public static final int BY_INITIALS = 1;
    /** The id is the number of a singer group (the singer type). */
    public static final int BY_GROUP = 2;

    private Factory() {
    }

    public static int create(int classify, String id) {
        return classify == 0 ? BY_INITIALS : BY_GROUP;
    }
}
