/*
 * A skinnable text-only button that inflates its layout and reads background, text size, text and
 * colour from the ImageTextButton attributes. Every background change goes through the overridden
 * setBackgroundResource, which also hands the id to the skin helper so applySkin can reload it
 * under the current skin.
 */
package com.belbevio.muse.desktop.common.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.StyleRes;
import com.belbevio.muse.desktop.R;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class OttTextButton extends ConstraintLayout implements SkinCompatSupportable {

    private MuseTextView textView;

    private SkinCompatBackgroundHelper skinHelper;

    public OttTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OttTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.skinHelper = new SkinCompatBackgroundHelper(this);
        // Created before initAttributes, whose background call forwards the id to this helper.
        this.skinHelper.loadFromAttributes(attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.button_ott_text, this, true);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleRes.Styleable.ImageTextButton);

        // Without a background attribute the built-in default drawable is used.
        setBackgroundResource(ta.getResourceId(0, R.drawable.ott_bg_button_32));

        textView = findViewById(com.player.sc.R.id.text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(15, DensityUtils.toPixels(getContext(), 14f)));
        // The text is set only for a non-zero id, so otherwise the layout's own text stays.
        int textResId = ta.getResourceId(8, 0);
        if (textResId != 0) {
            textView.setResourceText(textResId);
        }
        textView.setTextColor(ta.getColor(9, getResources().getColor(R.color.color_white_3)));


        ta.recycle();
    }

    public void setText(String txt) {
        textView.setText(txt);
    }

    public void setText(int txt) {
        textView.setResourceText(txt);
    }

    public void clearText() {
        // Delegates to the text view's refreshGradient; the text is not set here.
        textView.refreshGradient();
    }

    @Override
    public void setBackgroundResource(int resId) {
        // The null check skips forwarding while the helper is unassigned.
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
