/*
 * Base page for the Fragmentation stack that ties setup, titles, statistics and guarded navigation
 * together. Setup follows the lifecycle: onCreateView inflates getLayoutId and tells the
 * PageNavigator the page resumed, then onViewCreated calls initViews and onActivityCreated calls
 * initData. After that, onLazyInitView calls lazyInit and the end of the enter animation calls
 * onEnter. Titles come from a custom string, then a resource id, then the subclass default, and
 * getPageName turns the same sources into the name sent with a page_out report and its duration
 * each time the page becomes invisible. pop, popTo and both start overloads reach the superclass
 * only through AgreementNavigator.checkLeaveMode, and on OTT builds back presses go to the video
 * controller first.
 */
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
import com.jakewharton.rxbinding3.view.RxView;
import dagger.Lazy;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.FragmentAnimator;
import timber.log.Timber;

public abstract class BaseFragment extends SupportFragment implements ViewLifecycle {
    @Inject
    public Application application;
    @Inject
    ViewModelProvider.Factory viewModelFactory;

    /**
     * 0 means unset; a non-empty customTitle takes precedence over it in both getTitle and
     * getPageName.
     */
    private int titleResId;
    private String customTitle;

    @Inject
    public Lazy<VideoController> videoHolder;
    @Inject
    public PageNavigator lifecycleTracker;
    @Inject
    public AgreementNavigator dialogHelper;

    /**
     * Created on the first addDisposable and stays null for pages that add none.
     */
    private CompositeDisposable disposables;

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
    protected void setTitleRes(int resId) {
        this.titleResId = resId;
    }

    /** The title the list pages' factories give by name (setCustomTitle). */
    protected void setTitle(String title) {
        setCustomTitle(title);
    }

    protected void setTitle(int resId) {
        setTitleRes(resId);
    }

    protected void setPageTitle(String title) {
        setCustomTitle(title);
    }

    protected void setPageTitleRes(int resId) {
        setTitleRes(resId);
    }

    /**
     * The custom title wins, then titleResId, then the subclass default. With all three unset it
     * returns BaseFragment's own class name, not the subclass's. For example, after
     * setTitleRes(id) with no custom title, the string for id is resolved in the given context.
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
     * Unlike getTitle, resource ids are resolved through getLocaleString with application and the
     * "cn" argument, not a caller's context. A custom title goes through
     * StringUtils.convertChinese only when CommonConfig.getLanguage() returns 2.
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
        // A base record with the page name as its source; callers fill in the rest before passing
        // it to reportEvent.
        OpData data = new OpData();
        data.setSrc(getPageName());
        return data;
    }

    public void reportEvent(final String event, final String operation, OpData data) {
        OpDataReporter.getInstance().recordOpWithData(event, operation, data);
    }

    /**
     * The container is created on first add. A page that never adds one leaves it null, and
     * onDestroyView skips it.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

        disposables.add(disposable);
    }

    public <R extends ViewModel> R getViewModel(Class<R> clazz) {
        return new ViewModelProvider(getActivity(), viewModelFactory).get(clazz);
    }

    public <T extends View> T findViewById2(final int id) {
        // getView is non-null only between onCreateView and onDestroyView, and with layout 0 it is
        // whatever createFallbackView returned.
        return getView().findViewById(id);
    }

    /** A view of the page's layout (findViewById2). */
    public <T extends View> T findViewById(final int id) {
        return findViewById2(id);
    }

    /** Runs the action on the main thread, as the activity's runOnUiThread does; dropped once detached. */
    protected void runOnUiThread(Runnable action) {
        // _mActivity is Fragmentation's reference to the host activity; when it is null, the
        // action is dropped rather than queued.
        if (_mActivity != null) {
            _mActivity.runOnUiThread(action);
        }
    }

    protected abstract int getLayoutId();

    /**
     * Used only when getLayoutId returns 0.
     */
    protected View createFallbackView() {
        return null;
    }

    protected abstract int getDefaultTitleResId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void lazyInit();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("%s onCreateView", getClass().getSimpleName());
        // The soft input mode is set on the activity's window, so it holds for every page in that
        // activity, not just this one.
        _mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        createTime = System.currentTimeMillis();
        // Pages opt out by overriding isStatisticsEnabled; the onPageStop call in onDestroyView
        // does not check it.
        if (isStatisticsEnabled()) {
            lifecycleTracker.onPageResume(application, this);
        }
        if (getLayoutId() == 0) {
            // Returned as is, so a null fallback leaves getView null for this page.
            return createFallbackView();
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Set in onCreateView; the lifecycle logs print milliseconds elapsed since then.
     */
    private long createTime;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Timber.d("%s onViewCreated %d", getClass().getSimpleName(), System.currentTimeMillis() - createTime);
        // initViews runs as soon as the view exists; initData follows in onActivityCreated.
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.d("%s onActivityCreated %d", getClass().getSimpleName(), System.currentTimeMillis() - createTime);
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("%s onStart", getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("%s onResume %d", getClass().getSimpleName(), System.currentTimeMillis() - createTime);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        Timber.d("%s onLazyInitView %d", getClass().getSimpleName(), System.currentTimeMillis() - createTime);

        // lazyInit runs from Fragmentation's lazy-init callback rather than at view creation.
        lazyInit();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        Timber.d("%s onEnterAnimationEnd %d", getClass().getSimpleName(), System.currentTimeMillis() - createTime);
        onEnter();
    }

    /** The page has come on screen (its enter transition is over); pages set up focus and routing here. */
    public void onEnter() {
    }

    /** Each time the page becomes visible to the user, after the base bookkeeping. */
    public void onVisible() {
    }

    /** Each time the page stops being visible to the user. */
    public void onInvisible() {
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Timber.d("onSupportVisible %s", getClass().getName());
        // Start of the visible period that onSupportInvisible reports as the page-out duration.
        visibleStartTime = System.currentTimeMillis();
        onVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        Timber.d("onSupportInvisible %s", getClass().getName());
        //可能部分是不需要上报事件的
        if (getDefaultTitleResId() != 0) {
            OpData data = new OpData();
            // Elapsed time since the last onSupportVisible. For example, visible at 10000 ms and hidden at 13500
            // ms reports 3500.
            data.setDuration(System.currentTimeMillis() - visibleStartTime);
            OpDataReporter.getInstance().recordOpWithData("page_out", getPageName(), data);
        }
        // Called whether or not a report was sent.
        onInvisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("%s onPause", getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("%s onStop", getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lifecycleTracker.onPageStop(application, this);
        Timber.d("%s onDestroyView", getClass().getSimpleName());
        // Cleared, not disposed, so later addDisposable calls reuse the same container.
        if (disposables != null)
            disposables.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("%s onDestroy", getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Timber.d("%s onDetach", getClass().getSimpleName());
    }

    /* -------------------- 以下代码用于控制 Dialog 的弹出 -------------------- */

    /**
     * 设置切换动画，继承自己的fragment可重写
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        //设置默认的切换动画
        return super.onCreateFragmentAnimator();
    }

    /**
     * Binds view clicks to pop, so such a click passes through the same leave check as any other
     * pop. throttleFirst lets the first click through and drops the rest for 5 seconds.
     */
    protected void setupClickListener(final View view) {
        // OTT builds without touch mode send clicks through an Rx stream with a 5-second window.
        // All other builds use ViewClickUtils with 100 ms and 5000 ms. Both paths end in pop.
        if (AppConfig.isOtt() && !AppConfig.isTouchMode()) {
            RxView.clicks(view)
                    .throttleFirst(5L, TimeUnit.SECONDS)
                    .subscribe(new Observer<Unit>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Unit o) {
                            pop();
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
                    this::pop);
        }
    }

    /**
     * This method and the navigation overloads below only call the superclass when
     * dialogHelper.checkLeaveMode invokes the callback. If it never does, nothing opens. The Dialog
     * argument is ignored.
     */
    @Override
    public void pop() {
        // checkLeaveMode receives superShowDialog, which calls super.pop; calling pop there
        // instead would re-enter this check.
        dialogHelper.checkLeaveMode(this::superShowDialog);
    }

    private void superShowDialog(Dialog dlg) {
        super.pop();
    }

    /** The backdrop around a floating page was clicked: the page closes. */
    public void onFloatingClick() {
        pop();
    }

    @Override
    public void popTo(Class<?> toFragment, boolean includeSelf) {
        // The target and includeSelf are captured by the lambda and passed on only when the
        // callback runs.
        dialogHelper.checkLeaveMode(dlg -> superStartWithDialog(toFragment, includeSelf, dlg));
    }

    private void superStartWithDialog(Class<?> toFragment, boolean includeSelf, Dialog dlg) {
        super.popTo(toFragment, includeSelf);
    }

    @Override
    public void start(ISupportFragment toFragment) {
        // The target is captured and started only if checkLeaveMode runs the callback.
        dialogHelper.checkLeaveMode(dlg -> superStartFragmentWithDialog(toFragment, dlg));
    }

    private void superStartFragmentWithDialog(ISupportFragment toFragment, Dialog dlg) {
        super.start(toFragment);
    }

    @Override
    public void start(ISupportFragment fragment, int launchMode) {
        // The launch mode is captured along with the fragment and used only inside the callback.
        dialogHelper.checkLeaveMode(dlg -> superStartForResultWithDialog(fragment, launchMode, dlg));
    }

    private void superStartForResultWithDialog(ISupportFragment fragment, int launchMode, Dialog dlg) {
        super.start(fragment, launchMode);
    }

    /** Fragmentation's back key reaches the page through onBackPressed, which pages override. */
    @Override
    public boolean onBackPressedSupport() {
        // Returning false tells Fragmentation the key was not consumed, so its default back
        // handling proceeds.
        return onBackPressed();
    }

    public boolean onBackPressed() {
        Timber.d("onBackPressedSupport %s", getClass().getName());
        // On OTT builds the video controller gets the first chance at the key; on other builds
        // nothing is consumed here.
        if (AppConfig.isOtt() && videoHolder.get().handleBackPressed()) {
            return true;
        }
        return false;
    }

    /**
     * Override to return false to skip the onPageResume call in onCreateView.
     */
    protected boolean isStatisticsEnabled() {
        return true;
    }
}
