/*
 * Builds CommonDialog through its Builder on a Robolectric activity and clicks its confirm and
 * cancel views. One test checks which callbacks each click reaches and that dismissOnClick(false)
 * keeps the dialog open. The other checks the defaults: a hidden cancel button, and a confirm
 * click that closes the dialog and tells the dismiss listener.
 */
package com.belbevio.muse.desktop.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.belbevio.muse.desktop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own started activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void buttonsReachTheNamesTheScreensOverride() {
        List<String> calls = new ArrayList<>();
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .layout(R.layout.ott_dialog_confirm)
                .messageRes(R.string.list_empty)
                .dismissOnClick(false)
                .clickListener(new CommonDialog.DialogClickListener() {
                    @Override
                    public void onLeftClick(Dialog d) {
                        calls.add("left");
                    }

                    @Override
                    public void onRightClick(Dialog d) {
                        calls.add("right");
                    }
                })
                .onConfirm(d -> calls.add("confirm"))
                .build();
        dialog.show();

        // The confirm view calls onLeftClick and then onConfirm, and the cancel view calls
        // onRightClick, giving the order left, confirm, right.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertEquals(List.of("left", "confirm", "right"), calls);
        // Because of dismissOnClick(false), the dialog is still showing after both clicks.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void clickClosesByDefaultAndDismissListenerHearsIt() {
        List<Dialog> dismissed = new ArrayList<>();
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setLayout(R.layout.ott_dialog_confirm)
                .hideCancel()
                .setDismissListener(dismissed::add)
                .build();
        dialog.show();
        // hideCancel sets the cancel view to GONE, so it also takes no space.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_cancel).getVisibility());

        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The dismiss listener is called through a message on the main looper, so the looper is
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(dialog), dismissed);
    }
}
