/*
 * Drives a ZhuyinKeyboard inside a Robolectric activity by clicking its key and candidate views,
 * then checks what reaches the bound EditText and the input listener. Views are found by their
 * text among the direct children of the key and candidate containers, so a missing key returns
 * null and press fails with NullPointerException. waitFor repeatedly idles the main looper for 20
 * ms and then sleeps 10 ms, because layout and candidate results arrive as posted work. It fails
 * after about 5 s.
 */
package com.belbevio.keyboard.ui.base.zhuyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belbevio.core.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ZhuyinKeyboardTest {

    private ZhuyinKeyboard keyboard;

    @Test
    public void keysComposeZhuyinAndACandidateCommits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        keyboard = new ZhuyinKeyboard(activity);
        activity.setContentView(keyboard);
        EditText field = new EditText(activity);
        List<String> committed = new ArrayList<>();
        keyboard.registerInputCallbacks();
        keyboard.bindInputField(field);
        keyboard.setInputListener((type, text) -> committed.add(text));
        // Key views exist only after layout, so pressing has to wait for them.
        waitFor(() -> key("ㄓ") != null);

        press("ㄓ", "ㄨ", "ㄥ");
        waitFor(() -> field.getText().toString().equals("ㄓㄨㄥ") && candidate("中") != null);
        // Deleting while composing only shortens the composition in the field, so nothing is
        // committed yet.
        press("刪除");
        waitFor(() -> field.getText().toString().equals("ㄓㄨ"));
        assertTrue(committed.isEmpty());

        press("ㄥ");
        waitFor(() -> candidate("中") != null);
        candidate("中").performClick();
        waitFor(() -> committed.size() == 1);
        assertEquals("中", committed.get(0));
        assertEquals("中", field.getText().toString());

        // With nothing left to compose, delete reaches the listener as a second commit with empty
        // text.
        press("刪除");
        waitFor(() -> committed.size() == 2);
        assertEquals("", committed.get(1));
    }

    private void press(String... labels) {
        for (String label : labels) {
            key(label).performClick();
        }
    }

    private View key(String label) {
        return child(keyboard.findViewById(R.id.keyboard_zhuyin_view), label);
    }

    private View candidate(String text) {
        return child(keyboard.findViewById(R.id.candidate_list), text);
    }

    /**
     * Only direct children are searched; views inside nested groups are never found.
     */
    private static View child(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    /** Runs the main looper (layout passes, the recognizer's posted results) until done holds. */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }
}
