/*
 * Shows a test-mode mark that can carry an expiry date and can be shrunk to 60 percent for a small
 * video window. The date line is decided once at construction from an XML attribute and the app
 * configuration; show, hide and the fullscreen methods only change visibility and scale afterward.
 */
package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.StyleRes;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TestModeView extends ConstraintLayout {
    private boolean showExpireDate = true;

    public TestModeView(Context context) {
        this(context, null);
    }

    public TestModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_test_mode, this, true);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleRes.Styleable.TestModeView);
            // Index 0 of the TestModeView styleable, defaulting to true, so the date is shown
            // unless the layout turns it off.
            showExpireDate = typedArray.getBoolean(0, true);
            typedArray.recycle();
        }

        MuseTextView expired = findViewById(R.id.text_expired);

        // The date appears only when expiry checking is on in the config, the attribute allows it
        // and an expiry time is set; a time of 0 or below hides the line. It is formatted as
        // year.month.day in the device locale.
        if (AppConfig.config.auth.checkExpires && showExpireDate && AppConfig.expireTime > 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            expired.setResourceText(R.string.test_mode_expired_date, dateFormat.format(AppConfig.expireTime));
            expired.setVisibility(VISIBLE);
        } else {
            expired.setVisibility(GONE);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Fullscreen the mark is drawn at its full size; in the video window at a smaller one. */
    public void enterFullscreen() {
        // A pivot at the top-left corner keeps that corner in place when the scale changes, so the
        // mark shrinks toward it rather than toward its centre.
        setPivotX(0);
        setPivotY(0);
        setScaleX(1f);
        setScaleY(1f);
    }

    public void exitFullscreen() {
        setPivotX(0);
        setPivotY(0);
        setScaleX(0.6f);
        setScaleY(0.6f);
    }
}
