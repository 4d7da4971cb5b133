/*
 * Base activity that gives its fragments Dagger's injector and hands out ViewModels from an
 * injected factory. It also rescales screen density through AutoSize each time resources are
 * requested. When AppConfig reports multi-language mode, the language is applied to the base
 * context when it is attached and again on every configuration change. It installs a skin-aware
 * AppCompat delegate and a fragment animator that sets only a pop-enter animation.
 */
package com.belbevio.muse.desktop.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.belbevio.muse.common.utils.ScreenUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.feature.language.LanguageFeature;
import com.belbevio.muse.desktop.R;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import javax.inject.Inject;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;
import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.FragmentAnimator;
import timber.log.Timber;

public class BaseActivity extends SupportActivity implements HasAndroidInjector {
    @Inject
    DispatchingAndroidInjector<Object> fragmentCallbacks;
    @Inject
    ViewModelProvider.Factory viewModelFactory;

    @Override
    public AndroidInjector<Object> androidInjector() {
        return fragmentCallbacks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Resources getResources() {
        // Density is converted again on every call: the global metrics first, then this activity's
        // resources.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        // Portrait converts against 540 based on width. Otherwise it converts against 960, based
        // on width only when AutoSizeConfig reports the screen wider than tall. For example,
        // 1920x1080 uses width and 1080x1920 uses height.
        if (ScreenUtils.isPortrait()) {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 540.0f, true);
        } else {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 960.0f, AutoSizeConfig.getInstance().getScreenWidth() > AutoSizeConfig.getInstance().getScreenHeight());
        }

        return super.getResources();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Timber.d("onConfigurationChanged %s", newConfig.toString());
        // Only landscape gets this extra conversion; portrait relies on the conversion in
        // getResources.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AutoSize.autoConvertDensity(this, 960.0f, true);
        }
        if (AppConfig.isMultiLanguage()) {
            LanguageFeature.applyLanguage(getApplicationContext());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if (AppConfig.isMultiLanguage()) {
            // The wrapped context becomes the base, so this activity's resources come from the
            // context LanguageFeature built.
            super.attachBaseContext(LanguageFeature.wrapContext(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    public <R extends ViewModel> R getViewModel(final Class<R> clazz) {
        // The provider is scoped to this activity, so the same class yields the same ViewModel
        // instance while the activity is alive.
        return new ViewModelProvider(this, viewModelFactory).get(clazz);
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    public AppCompatDelegate getDelegate() {
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Enter, exit and pop-exit are 0, so only a page that comes back into view when the one
        // above it pops gets an animation.
        return new FragmentAnimator(0, 0, R.anim.fragment_pop_enter, 0);
    }
}
