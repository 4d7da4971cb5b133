/*
 * Base dialog that inflates a subclass layout into a full-screen shaded FrameLayout, so tapping
 * the shade closes the dialog unless setCancelableOnTouchOutside(false) was called. initViews and
 * initData run inside onCreateView when initImmediately is set, and otherwise when the dialog is
 * shown. Half a second after the view is built, a key listener is attached. It forwards keys to
 * DspEventBroadcaster and the injected BackKeyHandler, and only then falls back to dismissing on
 * BACK. CommonConfig.dialogShowing is raised in onCreateView and lowered in onDestroyView, and
 * disposables added by subclasses are cleared along with the view.
 */
package com.belbevio.muse.desktop.ui.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.di.ViewLifecycle;
import com.belbevio.muse.desktop.feature.dspevent.DspEventBroadcaster;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import timber.log.Timber;

public abstract class BaseDialogFragment extends DialogFragment implements ViewLifecycle {
    @Inject
    ViewModelProvider.Factory viewModelFactory;
    @Inject
    BackKeyHandler backPressedHandler;

    /**
     * Filled by addDisposable and cleared in onDestroyView rather than disposed, so it stays
     * usable if the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set in onCreateView; findViewById searches only inside this view, so it must not be called
     * before then.
     */
    private View contentView;
    private long startTime;

    private boolean cancelableOnTouchOutside = true;
    /**
     * initImmediately is read only in onCreateView, so setting it afterwards has no effect;
     * cancelableOnTouchOutside is read at each backdrop click.
     */
    private boolean initImmediately = false;

    public void setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
    }

    public void setInitImmediately(boolean initImmediately) {
        this.initImmediately = initImmediately;
    }

    abstract public int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, so the look comes entirely from
        // CustomDialogTheme.
        setStyle(0, R.style.CustomDialogTheme);
        Timber.d("%s onCreate", getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        if (window != null && getActivity() != null) {
            // Before the super call, the window is made non-focusable and takes its system UI
            // visibility from getActivity()'s window, so it appears with the same bars. Focusability is
            // restored afterwards.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.getDecorView()
                    .setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        }

        super.onStart();

        if (window != null && getActivity() != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        Timber.d("%s onStart", getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("%s onCreateView", getClass().getSimpleName());
        startTime = System.currentTimeMillis();
        FrameLayout contentLayout = new FrameLayout(inflater.getContext());
        // -1 is MATCH_PARENT in both directions, so the shaded backdrop fills the dialog window
        // and catches taps around the content.
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        contentLayout.setBackgroundResource(R.color.color_shadow_layer);
        contentLayout.setOnClickListener(this::onOutsideClick);

        // Inflated with the backdrop as parent so its root layout params are honoured, but
        // attached only later by addView.
        contentView = inflater.inflate(getLayoutId(), contentLayout, false);
        onContentViewCreated(contentView);
        // Setting even a null listener makes the content clickable, so taps inside it are consumed
        // and never reach the backdrop's outside-click handler.
        contentView.setOnClickListener(null);

        contentLayout.addView(contentView);

        // Both paths run initViews before initData; the deferred path replaces any show listener
        // already set on the dialog.
        if (initImmediately) {
            initViews();
            initData();
        } else {
            getDialog().setOnShowListener(this::onDialogShow);
        }
        // Called once per view creation; the listener itself is set only when the 500 ms timer
        // fires.
        registerKeyListener();

        // A single shared flag: set true here and false in onDestroyView.
        CommonConfig.dialogShowing = true;
        return contentLayout;
    }

    public void onContentViewCreated(View view) {

    }

    private void onOutsideClick(View view) {
        if (cancelableOnTouchOutside) {
            // Goes through dismissDialog, which does not call onDismissed.
            dismissDialog();
        }
    }

    private void onDialogShow(DialogInterface dialog) {
        initViews();
        initData();
    }

    public abstract void initViews();

    public abstract void initData();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Milliseconds since startTime was set at the top of onCreateView.
        Timber.d("%s onViewCreated %d", getClass().getSimpleName(), System.currentTimeMillis() - startTime);
        super.onViewCreated(view, savedInstanceState);
    }

    // 延迟 500ms 后再给对话框设置按键监听
    private void registerKeyListener() {
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        Dialog dialog = getDialog();
                        // The dialog may already be gone when the timer fires; then no listener is
                        // set.
                        if (dialog != null) {
                            dialog.setOnKeyListener(this::onKeyEvent);
                        }
                    }

                    // Only key-down events are handled, and each one is first sent to
                    // DspEventBroadcaster. An intercepting backPressedHandler consumes every key;
                    // otherwise it gets the first try. An unhandled BACK, when isCancelable() is true, calls
                    // dismiss() and then onDismissed and is reported as handled.
                    private boolean onKeyEvent(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        // Returning false leaves key-up events to the dialog's default handling.
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            return false;
                        }

                        Timber.i("KeyEvent onKeyDown: %s", keyCode);
                        {
                            // Every key that is not a key-up is broadcast first, including keys
                            // that the handler then intercepts or consumes.
                            DspEventBroadcaster.sendDspEvent(getContext(), keyCode);
                        }
                        boolean dispatch = false;

                        if (backPressedHandler != null) {
                            if (backPressedHandler.isIntercepting()) {
                                // While intercepting, the key is consumed without trying handleKey
                                // or the BACK fallback.
                                return true;
                            }
                        }
                        if (backPressedHandler != null) {
                            dispatch = backPressedHandler.handleKey(keyCode);
                        }

                        // For example, BACK with handleKey returning false dismisses a cancelable
                        // dialog and returns true; on a non-cancelable dialog it returns false.
                        if (!dispatch && keyCode == KeyEvent.KEYCODE_BACK) {
                            if (isCancelable()) {
                                dispatch = true;

                                dismiss();

                                onDismissed();
                            }
                        }
                        return dispatch;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Hook that is called only after BACK dismisses the dialog through the key listener, not after
     * outside clicks or dismissDialog.
     */
    public void onDismissed() {

    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Lowered before the superclass tears the view down.
        CommonConfig.dialogShowing = false;
        super.onDestroyView();
        disposables.clear();
        Timber.d("%s onDestroyView", getClass().getSimpleName());
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public <R extends ViewModel> R getViewModel(Class<R> clazz) {
        // Scoped to the host activity, so the dialog shares ViewModel instances with that activity
        // and its other fragments.
        return new ViewModelProvider(getActivity(), viewModelFactory).get(clazz);
    }

    public <T extends View> T findViewById(final int id) {
        return contentView.findViewById(id);
    }
}
