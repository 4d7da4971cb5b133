package com.belbevio.muse.desktop.common.view;

/**
 * A view of the main screen that shows dialogs, and the listener told when one opens or closes.
 */
public interface DialogView {

    interface DialogListener {
        void onDialogShow();

        void onDialogDismiss();
    }
}
