package com.belbevio.keyboard.recognize.manager;

import com.belbevio.keyboard.ui.base.zhuyin.model.ZhuyinKeyItem;

import java.util.List;

/**
 * One change of the composing pinyin: the text before and after it, the piece appended and how
 * many characters were taken off the end first (0 or negative).
 */
public class RecognizeRequest {

    public final String from;
    public final String to;
    public final String key;
    public final int deleteLen;
    /** The keys pressed so far, in order. */
    public List<ZhuyinKeyItem> symbols;

    public RecognizeRequest(String from, String to, String key, int deleteLen) {
        this.from = from;
        this.to = to;
        this.key = key;
        this.deleteLen = deleteLen;
    }
}
