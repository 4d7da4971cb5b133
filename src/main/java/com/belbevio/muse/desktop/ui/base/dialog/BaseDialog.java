/*
 * Base dialog that ties every dialog to MainActivity. The constructor casts the context to
 * MainActivity, so only that activity can host one, and takes the activity's back-key handler.
 * show and dismiss keep the shared CommonConfig.dialogShowing flag in step with the dialog. show
 * also copies the activity's system UI visibility onto the dialog window. Each key press is
 * broadcast as a DSP event and then offered to the handler before the default dialog handling.
 */
package com.belbevio.muse.desktop.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.MainActivity;
import com.belbevio.muse.desktop.feature.dspevent.DspEventBroadcaster;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.R;
import timber.log.Timber;

/**
 * 弹窗基类
 */
public class BaseDialog extends Dialog {
    private BackKeyHandler mainController;
    private MainActivity activity;

    public BaseDialog(Context context) {
        super(context, R.style.CustomDialogTheme);

        activity = (MainActivity) context;
        mainController = activity.getBackKeyHandler();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        CommonConfig.dialogShowing = true;

        Window window = getWindow();
        if (window != null && activity != null) {
            // The window is kept not focusable while super.show runs and takes the activity's
            // system UI visibility, so the dialog appears with the activity's bar settings. The
            // flag is cleared afterwards so the dialog can take focus and key events.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        }

        super.show();

        if (window != null && activity != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void dismiss() {
        CommonConfig.dialogShowing = false;
        super.dismiss();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;

        Timber.i("KeyEvent onKeyDown: %s", keyCode);

        // The broadcast happens before any handler decides, so keys that are later consumed are
        // still reported.
        DspEventBroadcaster.sendDspEvent(getContext(), keyCode);
        // 优先级为最高，一切按键事件都在这里处理
        if (mainController != null && mainController.interceptKeys()) {
            consumed = true;
        }
        // 处理单独的按键事件
        else if (mainController != null && mainController.handleKey(keyCode)) {
            consumed = true;
        } else if (super.onKeyDown(keyCode, event)) {
            consumed = true;
        }

        return consumed;
    }
}
