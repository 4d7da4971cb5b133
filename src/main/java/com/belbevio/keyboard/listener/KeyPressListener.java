package com.belbevio.keyboard.listener;

/**
 * A key of an on-screen keyboard was pressed: its keycode, its label and its hint (the text it
 * stands for, e.g. "zh" for the zhuyin key ㄓ).
 */
public interface KeyPressListener {

    void onKeyDown(int keycode, String label, String sub);
}
