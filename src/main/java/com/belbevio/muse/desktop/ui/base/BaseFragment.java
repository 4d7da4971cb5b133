package com.belbevio.muse.desktop.ui.base;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.StringUtils;
import com.belbevio.muse.common.utils.ViewClickUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.OpData;
import com.belbevio.muse.desktop.common.di.ViewLifecycle;
import com.belbevio.muse.desktop.feature.opdata.OpDataReporter;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.ui.video.VideoController;

import f.a.s;

import g.o;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Base page. It inflates getLayoutId, calls initViews, initData and lazyInit from separate
 * callbacks, reports how long the page was visible, and defers navigation and dialogs until
 * dialogHelper allows them.
 */
public abstract class BaseFragment extends me.yokeyword.fragmentation.g_2 implements ViewLifecycle {
    public Application application;
    ViewModelProvider.Factory viewModelFactory;

    private int titleResId;
    private String customTitle;

    public e.a_2<VideoController> videoHolder;
    public PageNavigator lifecycleTracker;
    public AgreementNavigator dialogHelper;

    private f.a.b.a_2 disposables;

    //完全可见状态时的时间
    private long visibleStartTime;

    /**
     * 自定义标题
     */
    protected void setCustomTitle(String title) {
        this.customTitle = title;
    }

    /**
     * 自定义标题
     */
    protected void setTitleResId(int resId) {
        this.titleResId = resId;
    }

    /**
     * Priority: custom title, then the explicit resource id, then the subclass default. The class
     * name is returned only when all three are unset.
     */
    public String getTitle(Context context) {
        if (!TextUtils.isEmpty(customTitle)) {
            return customTitle;
        } else if (titleResId != 0) {
            return StringUtils.getString(context, titleResId);
        } else if (getDefaultTitleResId() == 0) {
            return BaseFragment.class.getName();
        } else {
            return StringUtils.getString(context, getDefaultTitleResId());
        }
    }

    /**
     * Report names are always read from the "cn" locale, whatever the display language. A custom
     * title is passed through convertChinese only when the language setting is 2.
     */
    public String getPageName() {
        if (!TextUtils.isEmpty(customTitle)) {
            if (CommonConfig.getLanguage() == 2) {
                return StringUtils.convertChinese(customTitle);
            }
            return customTitle;
        } else if (titleResId != 0) {
            return StringUtils.getLocaleString(application, "cn", titleResId);
        }
        return StringUtils.getLocaleString(application, "cn", getDefaultTitleResId());
    }

    public OpData buildOpData() {
        OpData data = new OpData();
        data.setSrc(getPageName());
        return data;
    }

    public void reportEvent(final String event, final String operation, OpData data) {
        OpDataReporter.getInstance().recordOpWithData(event, operation, data);
    }

    /**
     * The container is created on first add. A page that never adds one leaves it null, and p_
     * skips it.
     */
    public void addDisposable(f.a.b.b_2 disposable) {
        if (disposables == null) {
            disposables = new f.a.b.a_2();
        }

        disposables.a(disposable);
    }

    public <R extends ViewModel> R getViewModel(Class<R> clazz) {
        return ViewModelProviders.of(o(), viewModelFactory).get(clazz);
    }

    public <T extends View> T findViewById2(final int id) {
        return B().findViewById(id);
    }

    protected abstract int getLayoutId();

    protected View createFallbackView() {
        return null;
    }

    protected abstract int getDefaultTitleResId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void lazyInit();

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        k.a.a_2.b("%s onCreateView", getClass().getSimpleName());
        bg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // createTime is the base for the elapsed milliseconds logged by later callbacks.
        createTime = System.currentTimeMillis();
        if (isStatisticsEnabled()) {
            lifecycleTracker.onPageResume(application, this);
        }
        // A layout id of 0 uses createFallbackView, which returns null unless a subclass overrides
        // it.
        if (getLayoutId() == 0) {
            return createFallbackView();
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    private long createTime;


    @Override
    public void a(View view, Bundle savedInstanceState) {
        k.a.a_2.b("%s onViewCreated %d", getClass().getSimpleName(), System.currentTimeMillis() - createTime);
        initViews();
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        k.a.a_2.b("%s onActivityCreated %d", getClass().getSimpleName(), System.currentTimeMillis() - createTime);
        initData();
    }

    @Override
    public void n_() {
        super.n_();
        k.a.a_2.b("%s onStart", getClass().getSimpleName());
    }

    @Override
    public void C() {
        super.C();
        k.a.a_2.b("%s onResume %d", getClass().getSimpleName(), System.currentTimeMillis() - createTime);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        k.a.a_2.b("%s onLazyInitView %d", getClass().getSimpleName(), System.currentTimeMillis() - createTime);

        lazyInit();
    }

    @Override
    public void o(Bundle savedInstanceState) {
        super.o(savedInstanceState);
        k.a.a_2.b("%s onEnterAnimationEnd %d", getClass().getSimpleName(), System.currentTimeMillis() - createTime);
    }

    @Override
    public void au() {
        super.au();
        k.a.a_2.b("onSupportVisible %s", getClass().getName());
        // Start of the visible period that av reports as the page-out duration.
        visibleStartTime = System.currentTimeMillis();
    }

    @Override
    public void av() {
        super.av();
        k.a.a_2.b("onSupportInvisible %s", getClass().getName());
        //可能部分是不需要上报事件的
        if (getDefaultTitleResId() != 0) {
            OpData data = new OpData();
            // Elapsed time since the last au. For example, visible at 10000 ms and hidden at 13500
            // ms reports 3500.
            data.setDuration(System.currentTimeMillis() - visibleStartTime);
            OpDataReporter.getInstance().recordOpWithData("page_out", getPageName(), data);
        }
    }

    @Override
    public void D() {
        super.D();
        k.a.a_2.b("%s onPause", getClass().getSimpleName());
    }

    @Override
    public void o_() {
        super.o_();
        k.a.a_2.b("%s onStop", getClass().getSimpleName());
    }

    @Override
    public void p_() {
        super.p_();
        lifecycleTracker.onPageStop(application, this);
        k.a.a_2.b("%s onDestroyView", getClass().getSimpleName());
        if (disposables != null)
            disposables.a();
    }

    @Override
    public void E() {
        super.E();
        k.a.a_2.b("%s onDestroy", getClass().getSimpleName());
    }

    @Override
    public void e() {
        super.e();
        k.a.a_2.b("%s onDetach", getClass().getSimpleName());
    }

    /* -------------------- 以下代码用于控制 Dialog 的弹出 -------------------- */

    /**
     * 设置切换动画，继承自己的fragment可重写
     */
    @Override
    public FragmentAnimator aw() {
        //设置默认的切换动画
        return super.aw();
    }

    protected void setupClickListener(final View view) {
        // OTT builds without touch mode send clicks through an Rx stream with a 5-second window.
        // All other builds use ViewClickUtils with 100 ms and 5000 ms. Both paths end in ax.
        if (AppConfig.isOtt() && !AppConfig.isTouchMode()) {
            com.c.a.b.a_2.a(view)
                    .e(5L, TimeUnit.SECONDS)
                    .b(new s<o>() {
                        @Override
                        public void onSubscribe(f.a.b.b_2 d) {

                        }

                        @Override
                        public void onNext(o o) {
                            ax();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            ViewClickUtils.bindClick(view, 100L, 5000L,
                    this::ax);
        }
    }

    /**
     * This method and the navigation overloads below only call the superclass when
     * dialogHelper.runAfterCheck invokes the callback. If it never does, nothing opens. The Dialog
     * argument is ignored.
     */
    @Override
    public void ax() {
        dialogHelper.runAfterCheck(this::superShowDialog);
    }

    private void superShowDialog(Dialog dlg) {
        super.ax();
    }

    @Override
    public void a(Class<?> toFragment, boolean includeSelf) {
        dialogHelper.runAfterCheck(dlg -> superStartWithDialog(toFragment, includeSelf, dlg));
    }

    private void superStartWithDialog(Class<?> toFragment, boolean includeSelf, Dialog dlg) {
        super.a(toFragment, includeSelf);
    }

    @Override
    public void a(me.yokeyword.fragmentation.c_2 toFragment) {
        dialogHelper.runAfterCheck(dlg -> superStartFragmentWithDialog(toFragment, dlg));
    }

    private void superStartFragmentWithDialog(me.yokeyword.fragmentation.c_2 toFragment, Dialog dlg) {
        super.a(toFragment);
    }

    @Override
    public void a(me.yokeyword.fragmentation.c_2 fragment, int requestCode) {
        dialogHelper.runAfterCheck(dlg -> superStartForResultWithDialog(fragment, requestCode, dlg));
    }

    private void superStartForResultWithDialog(me.yokeyword.fragmentation.c_2 fragment, int requestCode, Dialog dlg) {
        super.a(fragment, requestCode);
    }

    @Override
    public boolean ay() {
        k.a.a_2.b("onBackPressedSupport %s", getClass().getName());
        // On OTT builds the video controller gets the back key first. The method returns true only
        // when the controller consumed it.
        if (AppConfig.isOtt() && videoHolder.b().handleBackPressed()) {
            return true;
        }
        return false;
    }

    protected boolean isStatisticsEnabled() {
        return true;
    }
}
