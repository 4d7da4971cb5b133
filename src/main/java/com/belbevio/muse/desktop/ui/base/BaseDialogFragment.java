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

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.di.ViewLifecycle;
import com.belbevio.muse.desktop.feature.dspevent.DspEventBroadcaster;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.huiaichang.mars.desktop.R;

import f.a.n;
import f.a.s;

import java.util.concurrent.TimeUnit;

/**
 * Dialog base. It wraps the layout in a full-screen shaded FrameLayout; a tap on the shade
 * dismisses the dialog when cancelableOnTouchOutside is true.
 */
public abstract class BaseDialogFragment extends androidx.fragment.app.b_2 implements ViewLifecycle {
    ViewModelProvider.Factory viewModelFactory;
    BackKeyHandler backPressedHandler;

    private final f.a.b.a_2 disposables = new f.a.b.a_2();

    private View contentView;
    private long startTime;

    private boolean cancelableOnTouchOutside = true;
    private boolean initImmediately = false;

    public void setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
    }

    public void setInitImmediately(boolean initImmediately) {
        this.initImmediately = initImmediately;
    }

    abstract public int getLayoutId();

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        a(0, R.style.CustomDialogTheme);
        k.a.a_2.b("%s onCreate", getClass().getSimpleName());
    }

    @Override
    public void n_() {
        Window window = b().getWindow();
        if (window != null && o() != null) {
            // Before the super call, the window is made non-focusable and takes its system UI
            // visibility from o()'s window, so it appears with the same bars. Focusability is
            // restored afterwards.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.getDecorView()
                    .setSystemUiVisibility(o().getWindow().getDecorView().getSystemUiVisibility());
        }

        super.n_();

        if (window != null && o() != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        k.a.a_2.b("%s onStart", getClass().getSimpleName());
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        k.a.a_2.b("%s onCreateView", getClass().getSimpleName());
        startTime = System.currentTimeMillis();
        FrameLayout contentLayout = new FrameLayout(inflater.getContext());
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        contentLayout.setBackgroundResource(R.color.color_shadow_layer);
        contentLayout.setOnClickListener(this::onOutsideClick);

        // Inflated with attachToRoot false so the layout params come from the FrameLayout. The
        // view is added explicitly below.
        contentView = inflater.inflate(getLayoutId(), contentLayout, false);
        onContentViewCreated(contentView);
        // A null listener still makes the view clickable, so taps on the content are consumed and
        // never reach the shade's dismiss handler.
        contentView.setOnClickListener(null);

        contentLayout.addView(contentView);

        // setInitImmediately must be called before this point to take effect. Otherwise initViews
        // and initData wait for the show callback.
        if (initImmediately) {
            initViews();
            initData();
        } else {
            b().setOnShowListener(this::onDialogShow);
        }
        registerKeyListener();

        // A single shared flag: set true here and false in p_.
        CommonConfig.dialogShowing = true;
        return contentLayout;
    }

    public void onContentViewCreated(View view) {

    }

    private void onOutsideClick(View view) {
        if (cancelableOnTouchOutside) {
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
    public void a(View view, Bundle savedInstanceState) {
        k.a.a_2.b("%s onViewCreated %d", getClass().getSimpleName(), System.currentTimeMillis() - startTime);
        super.a(view, savedInstanceState);
    }

    // 延迟 500ms 后再给对话框设置按键监听
    private void registerKeyListener() {
        // Keys pressed in the first 500 ms reach no listener from this class.
        n.b(500L, TimeUnit.MILLISECONDS)
                .b(new s<Long>() {
                    @Override
                    public void onSubscribe(f.a.b.b_2 d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        Dialog dialog = b();
                        if (dialog != null) {
                            dialog.setOnKeyListener(this::onKeyEvent);
                        }
                    }

                    // Only key-down events are handled, and each one is first sent to
                    // DspEventBroadcaster. An intercepting backPressedHandler consumes every key;
                    // otherwise it gets the first try. An unhandled BACK, when d() is true, calls
                    // a() and then onDismissed and is reported as handled.
                    private boolean onKeyEvent(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            return false;
                        }

                        k.a.a_2.a("KeyEvent onKeyDown: %s", keyCode);
                        {
                            DspEventBroadcaster.sendKeyEvent(m(), keyCode);
                        }
                        boolean dispatch = false;

                        if (backPressedHandler != null) {
                            if (backPressedHandler.isIntercepting()) {
                                return true;
                            }
                        }
                        if (backPressedHandler != null) {
                            dispatch = backPressedHandler.handleKey(keyCode);
                        }

                        if (!dispatch && keyCode == KeyEvent.KEYCODE_BACK) {
                            if (d()) {
                                dispatch = true;

                                a();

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

    public void onDismissed() {

    }

    public void dismissDialog() {
        a();
    }

    @Override
    public void p_() {
        // Cleared before the super call and before the disposables are released.
        CommonConfig.dialogShowing = false;
        super.p_();
        disposables.a();
        k.a.a_2.b("%s onDestroyView", getClass().getSimpleName());
    }

    public void addDisposable(f.a.b.b_2 disposable) {
        disposables.a(disposable);
    }

    public <R extends ViewModel> R getViewModel(Class<R> clazz) {
        return ViewModelProviders.of(o(), viewModelFactory).get(clazz);
    }

    public <T extends View> T findViewById(final int id) {
        return contentView.findViewById(id);
    }
}
