package com.belbevio.muse.desktop.ui.ott.setting.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbevio.muse.desktop.R;
import com.belbevio.muse.desktop.feature.system.SystemFeature;
import com.belbevio.muse.desktop.ui.base.BaseFragment;

import javax.inject.Inject;

/**
 * Screen adjustment (the display settings' "adjust the display area"): shrinks the picture on TVs
 * that cut its edges off. Left/down make the area smaller and right/up larger, from 80 to 100
 * percent of the panel; each step is applied at once as the display's overscan and kept, so the
 * page opens on the value last set.
 */
public class OttSettingScreenFragment extends BaseFragment {
    static final String PREFS = "screen_adjust";
    static final String KEY_PERCENT = "percent";
    static final int MIN_PERCENT = 80;
    static final int MAX_PERCENT = 100;

    @Inject
    SystemFeature systemFeature;

    private View areaView;
    private TextView valueView;
    private int percent = MAX_PERCENT;

    public static OttSettingScreenFragment newInstance() {
        OttSettingScreenFragment fragment = new OttSettingScreenFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_setting_screen_fragment;
    }

    @Override
    protected int getDefaultTitleResId() {
        return R.string.setting_screen_adjust;
    }

    @Override
    protected void initViews() {
        areaView = findViewById2(R.id.screen_area);
        valueView = findViewById2(R.id.screen_value);
        View root = getView();
        root.setFocusable(true);
        root.setOnKeyListener(this::onKey);
        root.requestFocus();
    }

    @Override
    protected void initData() {
        percent = prefs().getInt(KEY_PERCENT, MAX_PERCENT);
        showPercent();
        // The frame's margins need the page's size, known once it is laid out.
        areaView.post(this::showPercent);
    }

    @Override
    protected void lazyInit() {
    }

    private boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                setPercent(percent - 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
                setPercent(percent + 1);
                return true;
            default:
                return false;
        }
    }

    void setPercent(int value) {
        value = Math.max(MIN_PERCENT, Math.min(MAX_PERCENT, value));
        if (value == percent) {
            return;
        }
        percent = value;
        prefs().edit().putInt(KEY_PERCENT, percent).apply();
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        int x = metrics.widthPixels * (MAX_PERCENT - percent) / 200;
        int y = metrics.heightPixels * (MAX_PERCENT - percent) / 200;
        systemFeature.runCommand("wm overscan " + x + "," + y + "," + x + "," + y);
        showPercent();
    }

    private void showPercent() {
        valueView.setText(getString(R.string.screen_adjust_value, percent));
        // The frame shows the area in the page itself, scaled like the picture.
        View parent = (View) areaView.getParent();
        int x = parent.getWidth() * (MAX_PERCENT - percent) / 200;
        int y = parent.getHeight() * (MAX_PERCENT - percent) / 200;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) areaView.getLayoutParams();
        params.setMargins(x, y, x, y);
        areaView.setLayoutParams(params);
    }

    private SharedPreferences prefs() {
        return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
