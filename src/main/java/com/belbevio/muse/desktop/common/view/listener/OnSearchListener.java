package com.belbevio.muse.desktop.common.view.listener;

/**
 * Hears the search keyboard: the text typed so far, the keyboard it came from (0 letters,
 * 1 handwriting, 3 system, 4 zhuyin, or the handwriting keyboard's own type) and the search mode
 * picked on the word limit keyboard.
 */
public interface OnSearchListener {

    void onSearch(String keyword, int type, int searchMode);
}
