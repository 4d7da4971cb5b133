/*
 * With DPAD_LEFT set as its key code, BackKeyHandler takes the first BACK, lets the second BACK
 * through, and does not take the unrelated media-next key.
 */
package com.belbevio.muse.desktop.feature.key;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackKeyHandlerTest {

    @Test
    public void backLeavesTheListOnceThenGoesThrough() {
        BackKeyHandler handler = new BackKeyHandler();
        BackKeyHandler.setKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);

        assertTrue(handler.handleKey(KeyEvent.KEYCODE_BACK));
        assertFalse(handler.handleKey(KeyEvent.KEYCODE_BACK));
        assertFalse(handler.handleKey(KeyEvent.KEYCODE_MEDIA_NEXT));
    }
}
