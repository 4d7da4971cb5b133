/*
 * A skinnable license button with a text and an optional icon, built from a fixed layout and the
 * ImageTextButton attributes. The text colours come from attributes, then are overridden by any
 * non-zero colours in the app's license configuration. A focus listener swaps in fixed dark or
 * light license icons and switches between the focused and unfocused colours stored in fields.
 * Callers can change those stored colours, and the changes take effect on the next focus change or
 * through refreshTextColor.
 */
package com.belbevio.muse.desktop.common.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.StyleRes;
import com.belbevio.muse.desktop.R;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class OttLicenseButton extends ConstraintLayout implements SkinCompatSupportable {

    private TextView textView;
    private ImageView imageView;

    private int textColor;
    private int textColorFocused;

    private SkinCompatBackgroundHelper skinHelper;

    public OttLicenseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OttLicenseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.skinHelper = new SkinCompatBackgroundHelper(this);
        this.skinHelper.loadFromAttributes(attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.button_ott_license, this, true);

        textView = findViewById(com.player.sc.R.id.text);
        imageView = findViewById(com.player.sc.R.id.image);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleRes.Styleable.ImageTextButton);

        // Index 0 is the background, index 1 the icon, 8 the text, 9 and 10 the normal and focused
        // colours, and 15 the text size.
        setBackgroundResource(ta.getResourceId(0, R.drawable.ott_bg_image_text_button));

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(15, DensityUtils.toPixels(getContext(), 14f)));
        textView.setText(ta.getResourceId(8, R.string.empty_string));
        textColor = ta.getColor(9, getResources().getColor(R.color.color_yellow_3));
        textColorFocused = ta.getColor(10, getResources().getColor(R.color.color_orange));

        int drawableId = ta.getResourceId(1, 0);

        // Recycled before the configuration is read, since every attribute value needed is already
        // in local fields.
        ta.recycle();

        // A configured colour of 0 counts as unset, so the attribute or default colour stays. This
        // also means fully transparent 0 can't be chosen here.
        if (AppConfig.config.license.getButtonTextColor() != 0) {
            textColor = AppConfig.config.license.getButtonTextColor();
        }
        if (AppConfig.config.license.getButtonTextColorFocused() != 0) {
            textColorFocused = AppConfig.config.license.getButtonTextColorFocused();
        }

        textView.setTextColor(textColor);

        // With no icon attribute the icon is hidden, but the first focus change calls setImage,
        // which shows an icon again.
        if (drawableId == 0) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageResource(drawableId);
        }

        setOnFocusChangeListener(this::onFocusChanged);
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            // The icon depends only on focus: these fixed drawables replace any icon given in the
            // attributes.
            setImage(R.drawable.ott_ic_license_dark);
            textView.setTextColor(textColorFocused);
        } else {
            setImage(R.drawable.ott_ic_license);
            textView.setTextColor(textColor);
        }
    }

    public void setBg(int resId) {
        setBackgroundResource(resId);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
        imageView.setVisibility(VISIBLE);
    }

    public void setText(String txt) {
        textView.setText(txt);
    }

    public void setText(int txt) {
        textView.setText(txt);
    }

    public void setTextColor(int color) {
        // Stored as the unfocused colour, so losing focus later restores this colour.
        this.textColor = color;
        textView.setTextColor(color);
    }

    /**
     * Only stored. The text changes to it the next time the button gains focus.
     */
    public void setTextColorFocused(int color) {
        this.textColorFocused = color;
    }

    public void setTextSize(int size) {
        // The size goes through TextView.setTextSize with one argument, which reads it as scaled
        // pixels, unlike the pixel size used at construction.
        textView.setTextSize(size);
    }

    public void refreshTextColor() {
        // Puts back the unfocused colour, for example after the focused colour was shown.
        textView.setTextColor(textColor);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (this.skinHelper != null) {
            this.skinHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        if (this.skinHelper != null) {
            this.skinHelper.applySkin();
        }
    }
}
