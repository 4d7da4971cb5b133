/*
 * Runs touch-screen calibration inside a full-screen dialog that the user cannot cancel. show
 * opens the dialog and calls startCorrect. startCorrect hands the inflated layout and
 * TouchCorrectView to the CorrectTypes singleton and subscribes on the main thread to the
 * Observable it returns. The dialog closes itself when that stream completes or fails.
 */
package com.belbevio.muse.desktop.ui.ott.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belbevio.muse.desktop.feature.correct.CorrectTypes;
import com.belbevio.muse.desktop.feature.correct.view.TouchCorrectView;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

public class TouchCorrectDialog {

    private Context context;
    private Dialog dialog;
    private FrameLayout correctLayout;
    private TouchCorrectView touchCorrectView;
    private SystemFeature systemCallback;

    public TouchCorrectDialog(Context context, SystemFeature systemCallback) {
        this.context = context;
        this.systemCallback = systemCallback;
        this.dialog = createDialog();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        // Skips a second start while showing, so only one correction runs at a time.
        if (dialog.isShowing()) {
            return;
        }

        dialog.show();
        startCorrect();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void startCorrect() {
        // A null Observable means nothing is subscribed, and the dialog stays open until a caller
        // dismisses it.
        Observable<String> observable = CorrectTypes.getInstance().startCorrect(correctLayout, touchCorrectView);

        if (observable != null) {
            // Events are delivered on the main thread because the handlers dismiss the dialog;
            // emitted strings are ignored.
            observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(String s) {
                }

                @Override
                public void onError(Throwable e) {
                    Timber.e(e, "touchCorrect onError");
                    // On failure the correction is stopped before closing; the completion path
                    // only closes.
                    CorrectTypes.getInstance().stopCorrect();
                    TouchCorrectDialog.this.dismiss();
                }

                @Override
                public void onComplete() {
                    Timber.d("touchCorrect onComplete");
                    TouchCorrectDialog.this.dismiss();
                }
            });
        }
    }

    private Dialog createDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.ott_dialog_fragment_touch_correct, null);
        correctLayout = view.findViewById(R.id.layout_correct);
        touchCorrectView = view.findViewById(R.id.touch_correct_view);
        Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        // Back and outside taps are both disabled, so only the end of the correction stream or an
        // explicit dismiss closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        return dialog;
    }
}
