/*
 * Offers four screen-rotation pairs as mutually exclusive OttCheckBoxes and reports a changed
 * choice through RotationListener. The dialog is built once in the constructor. show records the
 * rotation currently in effect and the listener, marks the matching box and opens. The selection
 * lives only in the boxes' selected flags: selectCheckbox writes them and confirm reads them back.
 */
package com.belbevio.muse.desktop.ui.ott.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.common.display.ScreenRotation;
import com.belbevio.muse.desktop.common.view.OttCheckBox;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;
import com.belbevio.muse.desktop.R;

public class QuickRotationDialog {

    public interface RotationListener {
        void onChangeRotationType(ScreenRotation rotationType);
    }

    /**
     * The rotation in effect when the dialog was shown; confirm uses it to refuse re-choosing the
     * same one.
     */
    private ScreenRotation rotation = ScreenRotation.ROTATION_0_90;

    private OttCheckBox rotation0_90Box;
    private OttCheckBox rotation0_270Box;
    private OttCheckBox rotation180_90Box;
    private OttCheckBox rotation180_270Box;

    private final Context context;
    private final Dialog dialog;

    private RotationListener listener;

    public QuickRotationDialog(Context context) {
        this.context = context;
        dialog = createDialog();
    }

    public void show(ScreenRotation rotation, RotationListener listener) {
        this.rotation = rotation;
        this.listener = listener;

        // Rotation and listener are replaced even while showing, but the boxes keep the user's
        // current marks.
        if (dialog.isShowing()) {
            return;
        }

        if (rotation == ScreenRotation.ROTATION_0_90) {
            selectCheckbox(R.id.checkbox_rotation_0_90);
        } else if (rotation == ScreenRotation.ROTATION_0_270) {
            selectCheckbox(R.id.checkbox_rotation_0_270);
        } else if (rotation == ScreenRotation.ROTATION_180_90) {
            selectCheckbox(R.id.checkbox_rotation_180_90);
        } else {
            selectCheckbox(R.id.checkbox_rotation_180_270);
        }

        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private Dialog createDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.ott_dialog_quick_rotation, null);
        view.findViewById(R.id.button_cancel).setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.layout_background).setOnClickListener(this::onBackgroundClick);
        // An empty handler that consumes taps on the content so they don't fall through to the
        // background, which dismisses.
        view.findViewById(R.id.layout_content).setOnClickListener(QuickRotationDialog::onContentClick);
        view.findViewById(R.id.button_confirm).setOnClickListener(this::onConfirmClick);

        rotation0_90Box = view.findViewById(R.id.checkbox_rotation_0_90);
        view.findViewById(R.id.option_rotation_0_90).setOnClickListener(this::onRotation0_90Click);
        rotation0_270Box = view.findViewById(R.id.checkbox_rotation_0_270);
        view.findViewById(R.id.option_rotation_0_270).setOnClickListener(this::onRotation0_270Click);
        rotation180_90Box = view.findViewById(R.id.checkbox_rotation_180_90);
        view.findViewById(R.id.option_rotation_180_90).setOnClickListener(this::onRotation180_90Click);
        rotation180_270Box = view.findViewById(R.id.checkbox_rotation_180_270);
        view.findViewById(R.id.option_rotation_180_270).setOnClickListener(this::onRotation180_270Click);

        Dialog dialog = new BaseDialog(context);
        dialog.setContentView(view);
        return dialog;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    private static void onContentClick(View view) {
    }

    private void onConfirmClick(View view) {
        confirm();
    }

    private void onRotation0_90Click(View view) {
        selectCheckbox(R.id.checkbox_rotation_0_90);
    }

    private void onRotation0_270Click(View view) {
        selectCheckbox(R.id.checkbox_rotation_0_270);
    }

    private void onRotation180_90Click(View view) {
        selectCheckbox(R.id.checkbox_rotation_180_90);
    }

    private void onRotation180_270Click(View view) {
        selectCheckbox(R.id.checkbox_rotation_180_270);
    }

    /**
     * Reads the first selected box in the order 0/90, 0/270, 180/90, 180/270. Choosing the
     * rotation already in effect shows a toast and keeps the dialog open. With no listener nothing
     * is reported and the dialog also stays open. Example: shown with ROTATION_0_90, the user taps
     * 180/90 and confirms; the listener gets ROTATION_180_90, then the dialog closes.
     */
    private void confirm() {
        ScreenRotation selectedRotation = null;

        if (rotation0_90Box.isSelected()) {
            selectedRotation = ScreenRotation.ROTATION_0_90;
        } else if (rotation0_270Box.isSelected()) {
            selectedRotation = ScreenRotation.ROTATION_0_270;
        } else if (rotation180_90Box.isSelected()) {
            selectedRotation = ScreenRotation.ROTATION_180_90;
        } else if (rotation180_270Box.isSelected()) {
            selectedRotation = ScreenRotation.ROTATION_180_270;
        }

        if (selectedRotation != null) {
            if (selectedRotation == rotation) {
                ToastUtils.show(context, context.getString(R.string.setting_display_rotation_same));
                return;
            }

            if (listener != null) {
                listener.onChangeRotationType(selectedRotation);
                dismiss();
            }
        }
    }

    /**
     * Takes a checkbox view id. Each box is selected only when the id is its own, so any of the
     * four ids leaves exactly one box selected, and any other id clears all four.
     */
    private void selectCheckbox(int status) {
        rotation0_90Box.setSelected(status == R.id.checkbox_rotation_0_90);
        rotation0_270Box.setSelected(status == R.id.checkbox_rotation_0_270);
        rotation180_90Box.setSelected(status == R.id.checkbox_rotation_180_90);
        rotation180_270Box.setSelected(status == R.id.checkbox_rotation_180_270);
    }

}
