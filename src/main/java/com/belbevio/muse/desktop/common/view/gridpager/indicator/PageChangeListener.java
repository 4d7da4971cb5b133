package com.belbevio.muse.desktop.common.view.gridpager.indicator;

/**
 * Hears the pages of a paged list. Pages count from 0. The screens name the callbacks
 * differently (onPageSelected or onPageChanged, onPageScrolled or onPageStateChanged), so each
 * has a default that hands on to the other name: override whichever one.
 */
public interface PageChangeListener {

    /** A new page is in view. */
    default void onPageChanged(int page) {
        onPageSelected(page);
    }

    default void onPageSelected(int page) {
    }

    /** The list's scroll state changed (RecyclerView.SCROLL_STATE_*). */
    default void onPageStateChanged(int state) {
        onPageScrolled(state);
    }

    default void onPageScrolled(int state) {
    }
}
