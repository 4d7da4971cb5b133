/*
 * A skinnable recharge button that reuses the license layout and the ImageTextButton attributes,
 * with a text and an optional icon. The normal and focused text colours are kept in fields. A
 * focus listener swaps between fixed selected and unselected recharge icons and applies the
 * matching stored colour. The background goes through the skin helper, as in the other buttons.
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

import com.belbevio.muse.common.utils.DensityUtils;
import com.belbevio.muse.desktop.StyleRes;
import com.belbevio.muse.desktop.R;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class OttRechargeVipButton extends ConstraintLayout implements SkinCompatSupportable {

    private TextView textView;
    private ImageView imageView;

    private int normalTextColor;
    private int textColorFocused;

    private SkinCompatBackgroundHelper skinHelper;

    public OttRechargeVipButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OttRechargeVipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.skinHelper = new SkinCompatBackgroundHelper(this);
        this.skinHelper.loadFromAttributes(attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.button_ott_license, this, true);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleRes.Styleable.ImageTextButton);

        setBackgroundResource(ta.getResourceId(0, R.drawable.ott_bg_image_text_button));

        textView = findViewById(com.player.sc.R.id.text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(15, DensityUtils.toPixels(getContext(), 14f)));
        // The text is set only for a non-zero id, so without the attribute the layout's own text
        // stays.
        int textResId = ta.getResourceId(8, 0);
        if (textResId != 0) {
            textView.setText(textResId);
        }

        normalTextColor = ta.getColor(9, getResources().getColor(R.color.color_yellow_3));
        textColorFocused = ta.getColor(10, getResources().getColor(R.color.color_orange));
        textView.setTextColor(normalTextColor);

        imageView = findViewById(com.player.sc.R.id.image);
        int iconResId = ta.getResourceId(1, 0);
        // A hidden icon stays hidden across focus changes, because setImage changes only the
        // drawable and not the visibility.
        if (iconResId == 0) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageResource(iconResId);
        }

        ta.recycle();

        setOnFocusChangeListener(this::onFocusChanged);
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            // These fixed drawables replace any icon from the attributes as soon as focus changes.
            setImage(R.drawable.ott_ic_recharge_vip_selected);
            setTextColor(textColorFocused);
        } else {
            setImage(R.drawable.ott_ic_recharge_vip);
            setTextColor(normalTextColor);
        }
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(String txt) {
        textView.setText(txt);
    }

    public void setText(int txt) {
        textView.setText(txt);
    }

    /**
     * Only applied, not stored, so the next focus change overwrites it with a stored colour.
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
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
