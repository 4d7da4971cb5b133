/*
 * A vertical menu entry with an icon above a label, whose background follows the skin library. The
 * constructor builds a 32dp icon, hidden until setImage gives it a picture, and a centred 14sp
 * label. It also registers the default menu background with the skin helper. reset() applies the
 * skin's background again and refreshes the label's gradient.
 */
package com.belbevio.muse.desktop.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belbevio.muse.common.view.base.MuseTextView;
import com.belbevio.muse.desktop.R;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * A menu entry of the traditional main screen: its icon above its label, on the skinned menu
 * background. reset() takes the skin's background and label colours again.
 */
public class ImageTextMenu extends LinearLayout implements SkinCompatSupportable {
    private final ImageView imageView;
    private final MuseTextView textView;
    private final SkinCompatBackgroundHelper skinHelper;

    public ImageTextMenu(Context context) {
        this(context, null);
    }

    public ImageTextMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The helper must exist before setBackgroundResource is called, so the override below can
        // record the default drawable with it; loadFromAttributes first reads any background given
        // in the layout attributes, and the call below then sets the default.
        skinHelper = new SkinCompatBackgroundHelper(this);
        skinHelper.loadFromAttributes(attrs, 0);
        setBackgroundResource(R.drawable.ott_bg_image_text_button);

        // 32 dip converted to pixels for this screen's density, e.g. 64 px at density 2.0.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                getResources().getDisplayMetrics());
        imageView = new ImageView(context);
        // GONE takes no space, so a text-only entry stays centred; setImage makes the icon
        // visible.
        imageView.setVisibility(GONE);
        addView(imageView, new LayoutParams(iconSize, iconSize));

        textView = new MuseTextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.color_white_3));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
        imageView.setVisibility(VISIBLE);
    }

    public void setText(int resId) {
        textView.setResourceText(resId);
    }

    /** Takes the current skin's background and label colours again. */
    public void reset() {
        applySkin();
        textView.refreshGradient();
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // skinHelper is final but still null while the superclass constructor runs, so any call
        // made then is passed to the superclass alone.
        if (skinHelper != null) {
            skinHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }
}
