/*
 * Enters passwords into PasswordDialog through its input field and confirm button to check the
 * wrong-password countdown and the lock. The remaining tries appear in a toast, and after five
 * wrong entries even the correct password is refused. A new dialog starts again, accepting that
 * password and closing.
 */
package com.belbevio.muse.desktop.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.belbevio.muse.desktop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Types the password and then presses confirm, as a user would; the text must be set before
     * the click.
     */
    private static void enter(PasswordDialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.input_edit)).setText(password);
        dialog.findViewById(R.id.input_confirm).performClick();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheFifthLocksTheGate() {
        List<String> passed = new ArrayList<>();
        PasswordDialog dialog = new PasswordDialog(activity, 0);
        dialog.setOnSuccessListener(() -> passed.add("in"));

        enter(dialog, "123456");
        assertTrue(passed.isEmpty());
        assertTrue(dialog.isShowing());
        // After one wrong try the toast reports 4 tries left, with the count filled into the hint.
        assertEquals(String.format(activity.getString(R.string.pwd_error_hint), 4), ShadowToast.getTextOfLatestToast());

        // Four more wrong tries make five, which locks the dialog.
        for (int i = 0; i < 4; i++) {
            enter(dialog, "000000");
        }
        // Locked: not even the right password opens it now.
        enter(dialog, "542317");
        assertTrue(passed.isEmpty());
        assertEquals(activity.getString(R.string.pwd_forbidden), ShadowToast.getTextOfLatestToast());

        // A new dialog starts with a full count, so the lock belongs to the instance; the correct
        // password calls the success listener once and closes the dialog.
        PasswordDialog fresh = new PasswordDialog(activity, 0);
        fresh.setOnSuccessListener(() -> passed.add("in"));
        enter(fresh, "542317");
        assertEquals(1, passed.size());
        assertFalse(fresh.isShowing());
    }
}
