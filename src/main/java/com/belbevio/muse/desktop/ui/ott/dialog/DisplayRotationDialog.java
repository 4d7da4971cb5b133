/*
 * Offers a choice of display rotation in a modal dialog whose views are built once in the
 * constructor. Four option rows act as one single-choice group: each click goes through
 * selectRotation, which marks only the matching checkbox as selected. show records the current
 * rotation name and the callback, preselects the matching option and opens the dialog. Confirm
 * maps the selected option back to landscape, seascape, portrait or upsidedown and notifies the
 * callback only if that name differs from the current one. The type given at construction decides
 * whether the portrait and upsidedown rows are shown, and confirming does not close the dialog.
 */
package com.belbevio.muse.desktop.ui.ott.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.common.view.OttCheckBox;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;
import com.belbevio.muse.desktop.R;

public class DisplayRotationDialog {

    private Context context;
    private Dialog dialog;
    private View rotation90Option;
    private View rotation270Option;
    private OttCheckBox rotation0Box;
    private OttCheckBox rotation180Box;
    private OttCheckBox rotation90Box;
    private OttCheckBox rotation270Box;

    /**
     * Name passed to show; onConfirm compares the chosen name with it.
     */
    private String currentRotation = "";

    /**
     * Replaced by each show call, even one made while the dialog is already showing.
     */
    private RotationChangeListener listener;

    public DisplayRotationDialog(Context context, int type) {
        this.context = context;
        this.dialog = createDialog();
        // Must follow createDialog, which assigns the option views used here. The set of options
        // then stays fixed for the life of the object.
        setOptionsVisible(type);
    }

    public void show(String rotation, RotationChangeListener callback) {
        this.currentRotation = rotation;
        this.listener = callback;

        // An open dialog keeps its current selection; only the stored name and callback change.
        if (dialog.isShowing()) {
            return;
        }

        // A name outside these four leaves the checkboxes as they were, so on a first show none is
        // selected.
        if ("landscape".equals(rotation)) {
            selectRotation(R.id.checkbox_rotation_0);
        } else if ("seascape".equals(rotation)) {
            selectRotation(R.id.checkbox_rotation_180);
        } else if ("portrait".equals(rotation)) {
            selectRotation(R.id.checkbox_rotation_90);
        } else if ("upsidedown".equals(rotation)) {
            selectRotation(R.id.checkbox_rotation_270);
        }

        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void setOptionsVisible(int type) {
        // 仅 type 为 2 时提供 90/270 度选项
        if (type == 2) {
            rotation90Option.setVisibility(View.VISIBLE);
            rotation270Option.setVisibility(View.VISIBLE);
        } else {
            // GONE removes these rows from the layout, leaving only the 0 and 180 options.
            rotation90Option.setVisibility(View.GONE);
            rotation270Option.setVisibility(View.GONE);
        }


    }

    private void onConfirm() {
        // Empty means no checkbox is selected. The names below are the same four that show
        // accepts.
        String rotation = "";

        if (rotation0Box.isSelected()) {
            rotation = "landscape";
        } else if (rotation180Box.isSelected()) {
            rotation = "seascape";
        } else if (rotation90Box.isSelected()) {
            rotation = "portrait";
        } else if (rotation270Box.isSelected()) {
            rotation = "upsidedown";
        }

        // With nothing selected, confirm does nothing.
        if (!TextUtils.isEmpty(rotation)) {
            // Choosing the current rotation only shows a tip; the callback runs only for a
            // different name.
            if (rotation.equals(currentRotation)) {
                ToastUtils.showTip(context, context.getString(R.string.setting_display_rotation_same));
            } else if (listener != null) {
                listener.onChangeRotation(rotation);
            }
        }
    }

    private void selectRotation(int id) {
        // Sets the selected state, not a checked state, on all four boxes each time. An id
        // matching one box leaves exactly that box selected, and any other id clears them all.
        rotation0Box.setSelected(id == R.id.checkbox_rotation_0);
        rotation180Box.setSelected(id == R.id.checkbox_rotation_180);
        rotation90Box.setSelected(id == R.id.checkbox_rotation_90);
        rotation270Box.setSelected(id == R.id.checkbox_rotation_270);
    }

    private Dialog createDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.ott_dialog_display_rotation, null);

        contentView.findViewById(R.id.button_cancel).setOnClickListener(this::onCancelClick);

        contentView.findViewById(R.id.layout_background).setOnClickListener(this::onBackgroundClick);
        // The no-op listener makes the content view clickable, so taps on it do not reach the
        // background, which dismisses.
        contentView.findViewById(R.id.layout_content).setOnClickListener(DisplayRotationDialog::onContentClick);
        contentView.findViewById(R.id.button_confirm).setOnClickListener(this::onConfirmClick);

        rotation0Box = contentView.findViewById(R.id.checkbox_rotation_0);
        // The listener goes on the whole option row, so tapping anywhere on the row selects its
        // box.
        contentView.findViewById(R.id.option_rotation_0).setOnClickListener(this::onRotation0Click);

        rotation180Box = contentView.findViewById(R.id.checkbox_rotation_180);
        contentView.findViewById(R.id.option_rotation_180).setOnClickListener(this::onRotation180Click);

        rotation90Option = contentView.findViewById(R.id.option_rotation_90);
        rotation90Option.setOnClickListener(this::onRotation90Click);
        rotation90Box = contentView.findViewById(R.id.checkbox_rotation_90);

        rotation270Option = contentView.findViewById(R.id.option_rotation_270);
        rotation270Option.setOnClickListener(this::onRotation270Click);
        rotation270Box = contentView.findViewById(R.id.checkbox_rotation_270);

        Dialog dialog = new BaseDialog(context);
        dialog.setContentView(contentView);
        return dialog;
    }

    public interface RotationChangeListener {
        void onChangeRotation(String rotation);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onBackgroundClick(View v) {
        dismiss();
    }

    private static void onContentClick(View v) {

    }

    private void onConfirmClick(View v) {
        onConfirm();
    }

    private void onRotation0Click(View v) {
        selectRotation(R.id.checkbox_rotation_0);
    }

    private void onRotation180Click(View v) {
        selectRotation(R.id.checkbox_rotation_180);
    }

    private void onRotation90Click(View v) {
        selectRotation(R.id.checkbox_rotation_90);
    }

    private void onRotation270Click(View v) {
        selectRotation(R.id.checkbox_rotation_270);
    }
}
