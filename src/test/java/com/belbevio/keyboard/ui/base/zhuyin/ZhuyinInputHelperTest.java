/*
 * Types Zhuyin key sequences into ZhuyinInputHelper and checks the pinyin its change listener
 * reports after the last key and again after one deletion. Keys are looked up by label in the
 * zhuyin layout loaded from resources, so a label missing from that layout fails the test with
 * AssertionError.
 */
package com.belbevio.keyboard.ui.base.zhuyin;

import static org.junit.Assert.assertEquals;

import com.belbevio.core.res.R;
import com.belbevio.keyboard.ui.base.keys.KeyItem;
import com.belbevio.keyboard.ui.base.keys.KeyboardLayouts;
import com.belbevio.keyboard.ui.base.zhuyin.model.ZhuyinKeyItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZhuyinInputHelperTest {

    private final List<KeyItem> keys = KeyboardLayouts.load(RuntimeEnvironment.getApplication(), R.string.keyboard_zhuyin);
    private final ZhuyinInputHelper helper = new ZhuyinInputHelper();
    private String composing = "";

    /** Each row: keys typed, the pinyin they compose, the pinyin after deleting the last key. */
    @Test
    public void composesPinyinAndDeleteTakesBackTheLastKey() {
        // Only the listener's "to" argument is kept, so composing holds the latest pinyin
        // reported.
        helper.setChangeListener((all, from, to, key, deleteCnt, symbols) -> composing = to);
        // In the last row the tone mark adds no letters, so the composed and deleted columns both
        // read "ma".
        String[][] cases = {
                {"ㄓㄨㄥ", "zhong", "zhu"},
                {"ㄒㄩㄥ", "xiong", "xv"},
                {"ㄐㄧㄡ", "jiu", "ji"},
                {"ㄢㄧ", "any", "an"},
                {"ㄨㄥ", "weng", "w"},
                {"ㄩㄥ", "yong", "yu"},
                {"ㄇㄚˇ", "ma", "ma"},
        };
        for (String[] c : cases) {
            // Resetting between rows keeps one row's keys out of the next row.
            helper.reset(false);
            for (char label : c[0].toCharArray()) {
                helper.addKey(key(String.valueOf(label)));
            }
            assertEquals(c[0], c[1], composing);
            helper.deleteLast();
            assertEquals(c[0] + " delete", c[2], composing);
        }
    }

    private ZhuyinKeyItem key(String label) {
        for (KeyItem key : keys) {
            if (key.label.equals(label)) {
                return new ZhuyinKeyItem(key.keycode, key.label, key.hint);
            }
        }
        throw new AssertionError("no key " + label);
    }
}
