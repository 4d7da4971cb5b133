package com.belbevio.keyboard.ui.base.zhuyin.model;

import com.belbevio.keyboard.ui.base.keys.KeyItem;

/**
 * A pressed zhuyin key. output is what the key added to the composing pinyin, set by
 * ZhuyinInputHelper, so that deleting the key removes exactly that.
 */
public class ZhuyinKeyItem extends KeyItem {

    public String output = "";

    public ZhuyinKeyItem(int keycode, String label, String hint) {
        super(keycode, label, hint);
    }
}
