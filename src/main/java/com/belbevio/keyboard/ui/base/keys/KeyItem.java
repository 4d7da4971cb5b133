package com.belbevio.keyboard.ui.base.keys;

/**
 * One key of an on-screen keyboard: the keycode it sends, the label shown on it and its hint (the
 * text it stands for).
 */
public class KeyItem {

    public int keycode;
    public String label;
    public String hint;

    public KeyItem(int keycode, String label, String hint) {
        this.keycode = keycode;
        this.label = label;
        this.hint = hint;
    }
}
