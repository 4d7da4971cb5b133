/*
 * Lets the user edit an automatic space-removal size, typed in decimal gigabytes, in a modal
 * dialog built once in the constructor. show must run before confirming: it records the current
 * value and computes the allowed byte range. The range is fixed at 0.5 GB below and is half the
 * given byte count, rounded down to 10 MB, above. On confirm the text is parsed, converted to
 * bytes, checked against the range and the current value, and only then passed to the listener
 * before the dialog closes. A text watcher trims a third decimal digit and adds a leading zero to
 * input that starts with a dot.
 */
package com.belbevio.muse.desktop.ui.ott.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbevio.muse.common.utils.FileSizeUtils;
import com.belbevio.muse.common.utils.ToastUtils;
import com.belbevio.muse.desktop.ui.base.dialog.BaseDialog;
import com.belbevio.muse.desktop.R;

public class AutoRemoveSpaceDialog {

    private Context context;
    private Dialog dialog;
    private EditText sizeInput;
    private TextView rangeText;

    /**
     * Value given to show, used to reject a confirm that would change nothing.
     */
    private float currentSize;
    /**
     * Allowed range in bytes, set by show; both stay 0 until show has run.
     */
    private long minSize;
    private long maxSize;

    private AutoRemoveSizeListener listener;


    public AutoRemoveSpaceDialog(Context context) {
        this.context = context;
        this.dialog = createDialog();
    }

    public void setListener(AutoRemoveSizeListener listener) {
        this.listener = listener;
    }

    public void show(float size, long maxRemoveSize) {
        currentSize = size;
        sizeInput.setText(String.valueOf(size));
        // 500,000,000 bytes, the decimal 0.5 GB that the range text names.
        minSize = 500L * 1000 * 1000;
        //上限为传入值的一半，按10MB向下取整
        maxSize = maxRemoveSize / 2 / 10000000L * 10L * 1000L * 1000L;
        rangeText.setText(context.getString(R.string.setting_song_remove_auto_size_range, "0.5 GB", FileSizeUtils.formatSize(maxSize)));
        dialog.show();
        sizeInput.requestFocus();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void onConfirm() {
        String sizeText = sizeInput.getText().toString();
        if (TextUtils.isEmpty(sizeText)) {
            ToastUtils.show(context, context.getString(R.string.setting_song_remove_auto_space_empty_error));
            return;
        }

        // -1 remains when parsing fails, which gives -1,000,000,000 bytes below. For any
        // non-negative maxSize that fails only the too-small check, so unparsable text ends in
        // that tip.
        float size = -1;
        try {
            size = Float.valueOf(sizeText);
        } catch (Exception ignore) {
        }

        // Gigabytes to bytes in decimal units, e.g. "2.5" gives 2,500,000,000.
        float b = size * 1000 * 1000 * 1000;

        // When maxSize is below minSize, every value fails one of these two checks. For example,
        // maxRemoveSize 999,999,999 gives a maxSize of 490,000,000.
        if (b > maxSize) {
            ToastUtils.showTip(context, R.string.setting_song_remove_auto_size_too_large);
            return;
        }

        if (b < minSize) {
            ToastUtils.showTip(context, R.string.setting_song_remove_auto_size_too_small);
            return;
        }

        // Compared as floats, so "2" typed against a shown 2.0 counts as the same value.
        if (size == currentSize) {
            ToastUtils.show(context, context.getString(R.string.setting_song_remove_auto_space_same));
            return;
        }

        if (listener != null) {
            listener.onChanged(size);
        }

        // Reached only after every check passes; each failed check returns early with its tip and
        // keeps the dialog open.
        dismiss();
    }

    private void cancel() {
        dismiss();
    }

    private Dialog createDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.ott_dialog_auto_remove_space, null);

        sizeInput = contentView.findViewById(R.id.edittext_auto_remove_size);
        sizeInput.addTextChangedListener(new TextWatcher() {
            // Recomputed on each change whose text contains a dot; true when three or more
            // characters follow the last dot.
            boolean more;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // For "1.234", length 5 minus 1 minus dot index 1 gives 3, so more is true;
                    // "1.23" gives 2.
                    more = (s.length() - 1 - s.toString().lastIndexOf(".")) >= 3;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                if (more) {
                    // Drops the last character, e.g. "1.234" becomes "1.23". setText runs this
                    // watcher again, which then sets more to false.
                    sizeInput.setText(s.toString().substring(0, s.toString().length() - 1));
                    // setSelection puts the caret back at the end of the replaced text.
                    sizeInput.setSelection(sizeInput.getText().length());
                }
                if (s.toString().startsWith(".")) {
                    // ".5" becomes "0.5".
                    sizeInput.setText("0" + s);
                    sizeInput.setSelection(sizeInput.getText().length());
                }
            }
        });
        rangeText = contentView.findViewById(R.id.text_auto_remove_range);

        contentView.findViewById(R.id.layout_background).setOnClickListener(this::onBackgroundClick);
        // Setting a listener, even null, makes the view clickable. Taps inside the panel then stop
        // there instead of reaching the background, which cancels the dialog.
        contentView.findViewById(R.id.layout_content).setOnClickListener(null);
        contentView.findViewById(R.id.button_cancel).setOnClickListener(this::onCancelClick);
        contentView.findViewById(R.id.button_confirm).setOnClickListener(this::onConfirmClick);

        Dialog dialog = new BaseDialog(context);
        // The Dialog itself ignores touches outside; the full-window background view handles them
        // instead.
        dialog.setCanceledOnTouchOutside(false);
        // -1 is MATCH_PARENT for both sides, so the background covers the whole window.
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(-1, -1));
        return dialog;
    }

    private void onBackgroundClick(View v) {
        cancel();
    }

    private void onCancelClick(View v) {
        cancel();
    }

    private void onConfirmClick(View v) {
        onConfirm();
    }

    /**
     * Receives the accepted size in gigabytes as typed, not in bytes.
     */
    public interface AutoRemoveSizeListener {
        void onChanged(float size);
    }

}
