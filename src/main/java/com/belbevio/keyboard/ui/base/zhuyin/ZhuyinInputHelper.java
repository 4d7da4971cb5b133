/*
 * Turns a sequence of keypresses into a romanized syllable string and reports every change to one
 * listener. addKey records each key in keyHistory. It then appends either the key's hint or, for
 * keycodes 74, 77 and 85, a letter chosen by position. Plain appends then pass through
 * processVariant, which contracts spelled-out finals into their short forms. deleteLast undoes the
 * newest key using the output stored on it, and reset clears everything. Each path that reports a
 * change goes through notifyInputChanged, which gives the listener the old and new text, the
 * appended piece, an offset and the live key list.
 */
package com.belbevio.keyboard.ui.base.zhuyin;

import android.text.TextUtils;

import com.belbevio.keyboard.ui.base.zhuyin.model.ZhuyinKeyItem;
import util.log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZhuyinInputHelper {

    /**
     * The output field of this key is set to the text it finally contributed, which deleteLast
     * later uses to know how much to remove.
     */
    private ZhuyinKeyItem currentKey; // 当前输入 key
    /**
     * This live list is passed to the listener on every change; reset swaps in a new list, so
     * references held from earlier callbacks stop seeing later keys.
     */
    public List<ZhuyinKeyItem> keyHistory = new ArrayList<>(); // 当前输入 key 的历史记录
    private String composingText = ""; // 正在输入的拼音
    private InputChangeListener listener;

    public void setChangeListener(InputChangeListener listener) {
        this.listener = listener;
    }

    public void addKey(ZhuyinKeyItem key) {
        // Keycode 0 is rejected along with null, so such a key never enters keyHistory.
        if (key == null || key.keycode == 0) {
            Logger2.warn("ZyInputHelper invalid key!");
            return;
        }

        Logger2.debug("ZyInputHelper add: %s, %s", key.label, key.hint);

        currentKey = key;
        keyHistory.add(currentKey);

        if (isSpecialKey(currentKey.keycode)) {
            appendSpecial();
        } else {
            appendNormal();
        }
    }

    public void deleteLast() {
        Logger2.debug("ZyInputHelper delete");
        // With no keys left, composing text is forced empty and an all-empty change with offset 0
        // is reported.
        if (keyHistory.size() == 0) {
            composingText = "";
            notifyInputChanged("", "", "", 0);
            return;
        }

        ZhuyinKeyItem prev = null;
        // 重置
        currentKey = null;

        ZhuyinKeyItem delete = keyHistory.get(keyHistory.size() - 1);
        // 删除此处 input
        keyHistory.remove(delete);
        // 当前 key
        if (keyHistory.size() > 0) {
            prev = keyHistory.get(keyHistory.size() - 1);
        }

        // Deleting keycode 47 whose "ueng" became "ong" drops the last three and puts back "u"
        // ("zhong" -> "zhu", "yong" -> "yu"); whose "veng" became "iong" it drops four and puts
        // back "v". The offset reports -3 or -4, and last carries the re-added letter.
        String last = "";
        String previous = composingText;
        String before = composingText;
        int offset = 0;

        // 特殊节点处理
        if (delete.keycode == 47 && "ong".equals(delete.output)) {
            before = composingText.substring(0, composingText.length() - 3) + "u";
            offset = -3;
            last = "u";
        } else if (delete.keycode == 47 && "iong".equals(delete.output)) {
            before = composingText.substring(0, composingText.length() - 4) + "v";
            offset = -4;
            last = "v";
        } else {
            // Other keys remove exactly the text they added: a key whose output was "ang" turns
            // "zhang" into "zh" with offset -3. If the output is as long as the text or longer,
            // the result is empty.
            offset = -delete.output.length();
            if (before.length() > delete.output.length()) {
                before = composingText.substring(0, composingText.length() - delete.output.length());
            } else {
                before = "";
            }
        }

        Logger2.info("ZyInputHelper delete old: %s, new: %s, toAdd: %s, offset: %s", composingText, before, last, offset);

        composingText = before;

        notifyInputChanged(previous, before, last, offset);
    }

    /**
     * Only a finishing reset notifies, passing the discarded text as the old value and empty
     * strings for the rest; reset(false) is silent.
     */
    public void reset(boolean isInputFinish) {
        String last = composingText;
        currentKey = null;
        composingText = "";
        keyHistory = new ArrayList<>();

        if (isInputFinish) {
            notifyInputChanged(last, "", "", 0);
        }

    }

    public boolean hasComposing() {
        return !TextUtils.isEmpty(composingText);
    }

    /**
     * Normal keys append their hint verbatim, so "zh" plus hint "ang" gives "zhang".
     * processVariant then reports the change, possibly after rewriting it.
     */
    private void appendNormal() {
        String before = composingText;

        String toAdd = "";
        String after = "";
        if (currentKey != null) {
            toAdd = currentKey.hint;
            after = composingText + toAdd;
        }

        Logger2.info("ZyInputHelper onNormalItem now: %s, toAdd: %s, after: %s", composingText, toAdd, after);
        currentKey.output = toAdd;
        composingText = after;

        processVariant(before, after, toAdd);
    }

    /**
     * Keycodes 74, 77 and 85 depend on context. With empty text, or after a vowel or a complete
     * final, they give "w", "yu" or "y". Right after another letter they give "u", "v" or "i". So
     * "zh" + 74 gives "zhu", "" + 74 gives "w", and "an" + 74 gives "anw". No variant rewriting
     * follows.
     */
    private void appendSpecial() {

        String before = composingText;

        String last = "";
        if (before.length() > 0) {
            last = before.substring(before.length() - 1);
        }

        String toAdd = "";
        if (TextUtils.isEmpty(composingText)) {
            toAdd = getSpecialKeyText(currentKey.keycode, false, last);
        } else if (!isVowel(last)
                && ! endsWithFinal(composingText)) {
            toAdd = getSpecialKeyText(currentKey.keycode, true, last);
        } else {
            toAdd = getSpecialKeyText(currentKey.keycode, false, last);
        }

        String after = composingText + toAdd;
        currentKey.output = toAdd;
        Logger2.info("ZyInputHelper jqx onSpecialItem now: %s, toAdd: %s, after: %s", composingText, toAdd, after);

        this.currentKey.output = toAdd;
        this.composingText = after;

        notifyInputChanged(before, after, toAdd, 0);
    }

    /**
     * Contracts a spelled-out final at the end of the text: "iou" to "iu", "uei" to "ui", "uen" to
     * "un", "veng" to "iong", "ueng" to "ong". For example "zhu" + "eng" gives "zhueng", rewritten
     * to "zhong" with output "ong" and offset -1. For the three-letter cases the output is the one
     * kept letter, so deleting that key turns "liu" back into "li".
     */
    private void processVariant(String before, String after, String toAdd) {
        // An empty result means nothing was typed, and no change is reported.
        if (TextUtils.isEmpty(composingText)) {
            return;
        }

        String origin = "";
        String variant = "";
        String symbol = "";
        int deleteLen = 0;
        if (composingText.endsWith("veng")) {
            origin = "veng";
            variant = "iong";
            symbol = "iong";
            deleteLen = -1;
        } else if (composingText.endsWith("ueng")) {
            origin = "ueng";
            variant = "ong";
            symbol = "ong";
            deleteLen = -1;
        } else if (composingText.endsWith("iou")) {
            origin = "iou";
            variant = "iu";
            symbol = "u";
        } else if (composingText.endsWith("uei")) {
            origin = "uei";
            variant = "ui";
            symbol = "i";
        } else if (composingText.endsWith("uen")) {
            origin = "uen";
            variant = "un";
            symbol = "n";
        } else {
            variant = "";
        }

        if (!TextUtils.isEmpty(variant)) {
            after = composingText.replace(origin, variant);
            Logger2.info("ZyInputHelper processVariant now: %s, after: %s, origin: %s, variant: %s", composingText, after, origin, variant);

            this.currentKey.output = symbol;
            this.composingText = after;

            toAdd = symbol;
        }

        notifyInputChanged(before, after, toAdd, deleteLen);
    }

    private void notifyInputChanged(String before, String after, String toAdd, int offset) {
        Logger2.debug("ZyInputHelper onInputChange: %s -> %s, key: %s, offset: %s", before, after, toAdd, offset);
        // allSymbol joins the labels of every key in history in order; it is not the romanized
        // text.
        String allSymbol = joinKeys(keyHistory);
        if (listener != null) {
            listener.onInputChanged(allSymbol, before, after, toAdd, offset, keyHistory);
        }

    }

    /**
     * concatenate selects the form used directly after a consonant; any other keycode yields an
     * empty string.
     */
    private String getSpecialKeyText(int keycode, boolean concatenate, String lastText) {
        if (concatenate) {
            // 紧随辅音后
            if (keycode == 74) {
                return "u";
            } else if (keycode == 77) {
                return "v";
            } else if (keycode == 85) {
                return "i";
            }
        } else {
            if (keycode == 74) {
                return "w";
            } else if (keycode == 77) {
                return "yu";
            } else if (keycode == 85) {
                return "y";
            }
        }


        return "";
    }

    private static boolean isVowel(String text) {
        // Matches exactly one of these letters, so an empty string or longer text is never a
        // vowel.
        return text.matches("([aoeiuv])");
    }


    private static boolean endsWithFinal(String text) {
        // The alternation is anchored at the end, so only a trailing final counts: "zhang" matches
        // via "ang", "zha" does not.
        String att = "(er|an|en|in|un|vn|ang|eng|ing|ong)$";
        try {
            Pattern pattern = Pattern.compile(".*" + att);
            Matcher matcher = pattern.matcher(text);
            return matcher.find();
        } catch (Exception e) {
            Logger2.error(e, "ZyInputHelper isEndWithFinals error");
            return false;
        }
    }

    private static boolean isSpecialKey(int keycode) {
        return 74 == keycode || 77 == keycode || 85 == keycode;
    }

    private static String joinKeys(List<ZhuyinKeyItem> keys) {
        StringBuilder builder = new StringBuilder();
        for (ZhuyinKeyItem key : keys) {
            builder.append(key.label);
        }

        return builder.toString();
    }

    public interface InputChangeListener {
        /**
         * @param allSymbol 完整按键输入内容
         * @param from      变化前的拼音
         * @param to        变化后的拼音
         * @param key       本次追加的字符
         */
        void onInputChanged(String allSymbol, String from, String to, String key, int deleteCnt, List<ZhuyinKeyItem> symbols);
    }
}
