/*
 * Builds the message dialog in two stages: the nested Builder only records settings, and the
 * private constructor, reached through build or create, inflates the chosen layout and applies
 * those settings to whichever of the five views it finds. After construction the dialog keeps
 * three pieces of state that drive its buttons: the click listener, the confirm listener and the
 * auto-dismiss flag, each still replaceable through the dialog's own setters. A confirm click runs
 * the click listener's confirm chain, then the confirm listener, then dismisses; a cancel click
 * runs only the click listener's cancel chain before dismissing, so the confirm listener never
 * hears of a cancel.
 */
package com.belbevio.muse.desktop.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;

/**
 * The app's message dialog: an optional title, a message, a confirm button and a cancel button,
 * in a layout that the caller picks (ids dialog_title, dialog_message, dialog_log,
 * dialog_confirm, dialog_cancel; the ones a layout lacks are left out). A click calls the click
 * listener and the confirm listener, then closes the dialog unless auto-dismiss is off.
 *
 * <p>The screens were written against several spellings of the builder (setConfirmText,
 * setPositiveText, setSecondButtonText and leftText all label the confirm button, and so on);
 * each spelling is kept and does the same thing.
 */
public class CommonDialog extends Dialog {

    /**
     * The buttons' callbacks. Override the pair you use: onConfirm, onPositiveClick, onPositive or
     * onLeftClick for the confirm button, and onCancel, onNegativeClick, onNegative or
     * onRightClick for the other; each default hands on to the next name.
     */
    public interface DialogClickListener {
        /**
         * Overriding an earlier name cuts off the later ones: a listener that overrides onConfirm
         * is never asked for onLeftClick, even if it overrides that too, and one that overrides
         * none of the four ignores the confirm button.
         */
        default void onConfirm(Dialog dialog) {
            onPositiveClick(dialog);
        }

        default void onPositiveClick(Dialog dialog) {
            onPositive(dialog);
        }

        default void onPositive(Dialog dialog) {
            onLeftClick(dialog);
        }

        default void onLeftClick(Dialog dialog) {
        }

        /**
         * The cancel chain mirrors the confirm chain: onCancel falls through onNegativeClick and
         * onNegative to onRightClick, which does nothing.
         */
        default void onCancel(Dialog dialog) {
            onNegativeClick(dialog);
        }

        default void onNegativeClick(Dialog dialog) {
            onNegative(dialog);
        }

        default void onNegative(Dialog dialog) {
            onRightClick(dialog);
        }

        default void onRightClick(Dialog dialog) {
        }
    }

    /**
     * Adds no methods; it is the type the dialog's own setOnButtonClickListener takes, while the
     * builder's method of that name takes any DialogClickListener.
     */
    public interface OnButtonClickListener extends DialogClickListener {
    }

    /** Gets the dialog: on confirm, or on dismiss where it is set as the dismiss listener. */
    public interface DialogDismissListener {
        void onConfirm(Dialog dialog);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView logView;
    private final TextView confirmButton;
    private final TextView cancelButton;
    /**
     * The constructor overwrites this from the builder; it is read at click time, so a later
     * setAutoDismiss applies to the next click.
     */
    private boolean autoDismiss = true;
    private DialogClickListener clickListener;
    private DialogDismissListener confirmListener;

    private CommonDialog(Builder builder) {
        super(builder.context);
        // Window features must be requested before setContentView, or Android throws, so this call
        // stays first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(builder.layout);
        // findViewById gives null for any id the chosen layout lacks, which is why every view
        // below is null-checked before it is used.
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        logView = findViewById(R.id.dialog_log);
        confirmButton = findViewById(R.id.dialog_confirm);
        cancelButton = findViewById(R.id.dialog_cancel);

        if (titleView != null) {
            // The title shows only when not hidden and not empty: a title of "" or none at all
            // leaves the view GONE, though its text is still set.
            boolean showTitle = !builder.hideTitle && !TextUtils.isEmpty(builder.title);
            titleView.setText(builder.title);
            titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }
        if (messageView != null) {
            messageView.setText(builder.message);
            if (builder.singleLine) {
                messageView.setSingleLine(true);
                messageView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
        if (confirmButton != null) {
            // A zero resource id means no label was chosen (zero is never a valid resource id), so
            // the platform's OK label is used instead.
            confirmButton.setText(builder.confirmText != 0 ? builder.confirmText : android.R.string.ok);
            confirmButton.setOnClickListener(v -> onConfirmClick());
        }
        if (cancelButton != null) {
            cancelButton.setText(builder.cancelText != 0 ? builder.cancelText : android.R.string.cancel);
            // showCancel starts true in the builder, so the cancel button shows unless a hide call
            // turned it off.
            cancelButton.setVisibility(builder.showCancel ? View.VISIBLE : View.GONE);
            cancelButton.setOnClickListener(v -> onCancelClick());
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        autoDismiss = builder.autoDismiss;
        clickListener = builder.clickListener;
        confirmListener = builder.confirmListener;
        // The lambda hands on this CommonDialog rather than the DialogInterface it gets. It runs
        // on every dismiss, including the auto-dismiss after a click, so with both a confirm and a
        // dismiss listener a confirm click reaches both.
        if (builder.dismissListener != null) {
            DialogDismissListener listener = builder.dismissListener;
            setOnDismissListener(d -> listener.onConfirm(this));
        }
        // Runs after setContentView, so the transparent background replaces the window's default
        // one once the layout is in place.
        if (builder.styled) {
            applyStyle();
        }
    }

    /**
     * The click listener goes before the confirm listener, and both run before dismiss, so each
     * can still read the dialog's views.
     */
    private void onConfirmClick() {
        if (clickListener != null) {
            clickListener.onConfirm(this);
        }
        if (confirmListener != null) {
            confirmListener.onConfirm(this);
        }
        if (autoDismiss) {
            dismiss();
        }
    }

    /**
     * Only the click listener hears a cancel; the confirm listener is left out.
     */
    private void onCancelClick() {
        if (clickListener != null) {
            clickListener.onCancel(this);
        }
        if (autoDismiss) {
            dismiss();
        }
    }

    /**
     * Resolves the text through the context, then goes the way of setContentText, so it does
     * nothing when the layout has no message view.
     */
    public void setMessage(int resId) {
        setContentText(getContext().getString(resId));
    }

    public void setContentText(CharSequence text) {
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    /** Puts the text in the layout's (scrolling) log view. */
    public void setLog(String log) {
        if (logView != null) {
            logView.setText(log);
        }
    }

    /**
     * Replaces the listener the builder set; null turns the confirm callback off.
     */
    public void setOnConfirm(DialogDismissListener listener) {
        this.confirmListener = listener;
    }

    /** A see-through window, so only the layout's own background shows. */
    public CommonDialog applyStyle() {
        // The builder's applyStyle only sets a flag that makes the constructor call this; it
        // returns the dialog so it can also be chained after build.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    public CommonDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public CommonDialog setOnButtonClickListener(OnButtonClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public Dialog getDialog() {
        return this;
    }

    public static class Builder {
        private final Context context;
        /**
         * The layout used when the caller picks none; any other layout must use the same view ids.
         */
        private int layout = R.layout.ott_dialog_confirm;
        private CharSequence title;
        private CharSequence message;
        private boolean hideTitle;
        private boolean singleLine;
        /**
         * Zero means no label was chosen; the constructor falls back to the platform's OK and
         * Cancel labels.
         */
        private int confirmText;
        private int cancelText;
        private boolean showCancel = true;
        /**
         * Together with the next field, lets back and a touch outside close the dialog unless the
         * caller turns them off.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean autoDismiss = true;
        private boolean styled;
        private DialogClickListener clickListener;
        private DialogDismissListener confirmListener;
        private DialogDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder layout(int layout) {
            return setLayout(layout);
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int resId) {
            return setTitle(context.getString(resId));
        }

        public Builder hideTitle() {
            this.hideTitle = true;
            return this;
        }

        public Builder setTitleHidden() {
            return hideTitle();
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * The args fill the string resource's format placeholders through Context.getString.
         */
        public Builder setMessage(int resId, Object... args) {
            return setMessage(context.getString(resId, args));
        }

        public Builder message(CharSequence message) {
            return setMessage(message);
        }

        public Builder messageRes(int resId, Object... args) {
            return setMessage(resId, args);
        }

        /**
         * Calls the varargs form with no args, so the resource is used as it is.
         */
        public Builder setContent(int resId) {
            return setMessage(resId);
        }

        public Builder setContentText(CharSequence message) {
            return setMessage(message);
        }

        /** The message on one line, cut off with an ellipsis. */
        public Builder setSingleLine() {
            this.singleLine = true;
            return this;
        }

        public Builder setConfirmText(int resId) {
            this.confirmText = resId;
            return this;
        }

        public Builder setPositiveText(int resId) {
            return setConfirmText(resId);
        }

        public Builder setSecondButtonText(int resId) {
            return setConfirmText(resId);
        }

        public Builder leftText(int resId) {
            return setConfirmText(resId);
        }

        public Builder setCancelText(int resId) {
            this.cancelText = resId;
            return this;
        }

        public Builder setNegativeText(int resId) {
            return setCancelText(resId);
        }

        public Builder setFirstButtonText(int resId) {
            return setCancelText(resId);
        }

        public Builder rightText(int resId) {
            return setCancelText(resId);
        }

        public Builder setShowCancel(boolean show) {
            this.showCancel = show;
            return this;
        }

        public Builder showCancel() {
            return setShowCancel(true);
        }

        public Builder showCancelButton() {
            return setShowCancel(true);
        }

        public Builder hideCancel() {
            return setShowCancel(false);
        }

        public Builder hideCancelButton() {
            return setShowCancel(false);
        }

        /** The confirm button alone. */
        public Builder withDefaultButton() {
            // Only hides cancel; the confirm button keeps its label, OK unless one was set.
            return setShowCancel(false);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            return setCancelable(cancelable);
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /** Whether a button click closes the dialog (it does unless turned off). */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder dismissOnClick(boolean autoDismiss) {
            return setAutoDismiss(autoDismiss);
        }

        public Builder setClickListener(DialogClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public Builder clickListener(DialogClickListener listener) {
            return setClickListener(listener);
        }

        public Builder setOnButtonClickListener(DialogClickListener listener) {
            return setClickListener(listener);
        }

        /**
         * This listener runs only on a confirm click; setDismissListener's runs on every close,
         * including back, a touch outside and dismiss.
         */
        public Builder setOnConfirmListener(DialogDismissListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder onConfirm(DialogDismissListener listener) {
            return setOnConfirmListener(listener);
        }

        public Builder setOnConfirm(DialogDismissListener listener) {
            return setOnConfirmListener(listener);
        }

        /** The listener of the (only) close button. */
        public Builder setOnCloseListener(DialogDismissListener listener) {
            return setOnConfirmListener(listener);
        }

        /** Called however the dialog is closed. */
        public Builder setDismissListener(DialogDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder applyStyle() {
            this.styled = true;
            return this;
        }

        /**
         * Each call makes a new dialog from the current settings, so one builder can make several
         * alike dialogs.
         */
        public CommonDialog build() {
            return new CommonDialog(this);
        }

        public CommonDialog create() {
            return build();
        }
    }
}
