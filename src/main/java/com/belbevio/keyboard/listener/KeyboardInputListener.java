package com.belbevio.keyboard.listener;

/**
 * Receives the committed text of a keyboard. type tells which keyboard it comes from (the zhuyin
 * keyboard reports 2).
 */
public interface KeyboardInputListener {

    void onChanged(int type, String text);
}
