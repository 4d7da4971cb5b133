/*
 * A skinnable button that shows an optional image next to a text, made by inflating a fixed layout
 * into this ConstraintLayout and filling it from styled attributes. Every background change goes
 * through the overridden setBackgroundResource, which also hands the id to the skin helper so
 * applySkin can reload it under the current skin. The default background, first taken from the
 * attributes at construction and later replaced by setBg, is what reset puts back.
 */
package com.belbevio.muse.desktop.common.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.StyleRes;
import com.belbevio.muse.desktop.R;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class OttImageTextButton extends ConstraintLayout implements SkinCompatSupportable {

    private MuseTextView textView;
    private ImageView imageView;

    private SkinCompatBackgroundHelper skinHelper;

    /**
     * The background that reset restores. It starts as the built-in drawable and is replaced by
     * setBg.
     */
    private int defaultBgRes = R.drawable.ott_bg_image_text_button;

    public OttImageTextButton(Context context) {
        this(context, null);
    }

    public OttImageTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OttImageTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The helper has to exist before initAttributes runs, because that sets the background
        // through the override that forwards to the helper.
        this.skinHelper = new SkinCompatBackgroundHelper(this);
        this.skinHelper.loadFromAttributes(attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.button_ott_image_text, this, true);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleRes.Styleable.ImageTextButton);

        // Index 0 of the styleable is the background. Without it the built-in default is used, and
        // this default is not changed.
        setBackgroundResource(ta.getResourceId(0, defaultBgRes));

        textView = findViewById(com.player.sc.R.id.text);
        // The size is applied in pixels. Without the attribute it falls back to 14 passed through
        // DensityUtils.toPixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(15, DensityUtils.toPixels(getContext(), 14f)));
        textView.setResourceText(ta.getResourceId(8, R.string.empty_string));
        textView.setTextColor(ta.getColor(9, getResources().getColor(R.color.color_white_3)));

        imageView = findViewById(com.player.sc.R.id.image);
        int imageResId = ta.getResourceId(1, 0);

        float imageWidth = ta.getDimension(3, 0);
        float imageHeight = ta.getDimension(2, 0);

        // A zero id means no image attribute was given, so the image view is hidden entirely.
        // Width and height overrides apply only when they are non-zero; otherwise the size from
        // the layout stays.
        if (imageResId == 0) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageResource(imageResId);
            if (imageWidth != 0) {
                imageView.getLayoutParams().width = (int) imageWidth;
            }
            if (imageHeight != 0) {
                imageView.getLayoutParams().height = (int) imageHeight;
            }
        }
        // Recycled only after the last attribute has been read.
        ta.recycle();
    }

    /**
     * Also becomes the background that a later reset restores.
     */
    public void setBg(int resId) {
        setBackgroundResource(resId);
        defaultBgRes = resId;
    }

    /**
     * Makes the image visible even if construction hid it because no image attribute was given.
     */
    public void setImage(int resId) {
        imageView.setImageResource(resId);
        imageView.setVisibility(VISIBLE);
    }

    public void setText(String txt) {
        textView.setText(txt);
    }

    public void setText(int txt) {
        textView.setResourceText(txt);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Undoes any background set directly through setBackgroundResource since the last setBg or
     * construction.
     */
    public void reset() {
        setBackgroundResource(defaultBgRes);
        textView.refreshGradient();
    }

    public void clearText() {
        textView.refreshGradient();
    }

    /**
     * Redraws with the current skin: the skinned background and the text colours are read again,
     * the background itself is kept.
     */
    public void refresh() {
        applySkin();
        textView.refreshGradient();
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Super runs first so the drawable is in place. The id is then recorded with the helper,
        // and the null check skips forwarding while the helper is unassigned.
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
